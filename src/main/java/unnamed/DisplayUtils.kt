/*
 * Turns terminal, user, order and traffic values into display text, image URLs and styled spans.
 * Terminal names and brand images fall back step by step when a field is missing. Order
 * descriptions and traffic sizes switch units at fixed thresholds. formatTraffic gives each
 * numeric type its own branch but builds the same two-part span in each: a large number followed
 * by a smaller unit label.
 */
package unnamed

import unnamed.keep2 as formatTwoDecimals
import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.widget.ImageView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.FlowOrder
import iot.chinamobile.rearview.model.bean.User
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

/**
 * The name comes from the first non-blank of nickname, then the vehicle model name, then the IMEI.
 */
fun VehicleIntelligentTerminal.getTerminalShowName(): String = when {
    !nickname.isNullOrBlank() -> nickname!!
    // A null vehicle makes the safe call yield null, which counts as blank, so the !! here only
    // runs when vehicle is present.
    vehicle?.modelName.isNullOrBlank().not() -> vehicle!!.modelName.toString()
    else -> imei.toString()
}

/**
 * An empty nickname falls back to the mobile number, or to an empty string if that is null.
 */
val User.userShowName
    get() = if (nickName.isNullOrEmpty()) mobile.nullToEmpty() else nickName

/**
 * The match is case-sensitive, so ".PNG" is left unchanged. Every ".png" occurrence is replaced;
 * for example "a/b.png" becomes "a/b_L.png".
 */
fun String.toLargePicUrl(): String = if (this.contains(".png", false)) {
    this.replace(".png", "_L.png")
} else {
    this
}

/**
 * Without a vehicle the default car icon is set directly. Otherwise the URL loads with that icon
 * as placeholder.
 */
fun VehicleIntelligentTerminal.loadBrandImg(activity: Activity, imageView: ImageView) {
    vehicle?.let {
        var brandUrl = it.brandImageUrl
        val brandName = it.brandName

        if (brandUrl.isNullOrEmpty() && brandName != null) {
            // The brand map is only consulted when the bean has no URL. An unmapped brand becomes
            // "", so the loader shows the placeholder.
            brandUrl = BrandMapHolder.instance.getBrandImageUrl(brandName) ?: ""
        }

        ImageLoader.loadUrlWithPlaceholder(activity, brandUrl
                ?: "", R.mipmap.icon_car_default, imageView)
    } ?: run {
        imageView.setImageResource(R.mipmap.icon_car_default)
    }
}

/**
 * MONTH packages store their length in days, so the duration is divided by 30; for example, 90
 * days gives 3 months. Unknown package types give an empty description.
 */
val FlowOrder.orderDescription: String
    get() = when (flowPackageType) {
        "MONTH" -> "${flowPackageEffectiveDuration / 30}个月加油包"
        "OVERLAY" -> "${flowPackageEffectiveDuration}天加油包"
        else -> ""
    }

/**
 * The switch to G happens at 1000 while the divisor is 1024, so values from 1000 to 1023 show
 * below 1 G. For example, 2048 M becomes 2 before formatTwoDecimals adds the G.
 */
val FlowOrder.orderTrafficCount: String
    get() = when {
        flowPackageFlowValue >= 1000 ->
            "${flowPackageFlowValue.div(1024).formatTwoDecimals()}G"
        else -> "${flowPackageFlowValue}M"
    }

/**
 * Master permission is granted only when the flag equals 1; any other value, including 0, means
 * not master.
 */
fun VehicleIntelligentTerminal.isMaster() = masterPermission == 1


/**
 * Values of 1000 and above are divided by 1024 and labelled GB; lower values keep MB. For example,
 * 1536 gives 1.5 GB, and 500 as an Int gives "500 MB". Any Number subtype not listed yields an
 * empty span.
 */
fun Number.formatTraffic(context: Context): Spannable = when (this) {
    is Int -> if (this >= 1000) {
        SpannableTextBuilder.create(context)
                .append(this.div(1024.0f).formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" GB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    } else {
        SpannableTextBuilder.create(context)
                .append(this.toString(), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" MB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    }
    is Long -> if (this >= 1000) {
        SpannableTextBuilder.create(context)
                .append(this.div(1024.0f).formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" GB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    } else {
        SpannableTextBuilder.create(context)
                .append(this.toString(), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" MB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    }
    is Float -> if (this >= 1000) {
        SpannableTextBuilder.create(context)
                .append(this.div(1024.0f).formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" GB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    } else {
        // Unlike the Int and Long branches, fractional values below the threshold still go through
        // formatTwoDecimals instead of toString.
        SpannableTextBuilder.create(context)
                .append(this.formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" MB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    }
    is Double -> if (this >= 1000) {
        SpannableTextBuilder.create(context)
                .append(this.div(1024.0f).formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" GB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    } else {
        SpannableTextBuilder.create(context)
                .append(this.formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" MB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    }
    is Short -> if (this >= 1000) {
        SpannableTextBuilder.create(context)
                .append(this.div(1024.0f).formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" GB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    } else {
        SpannableTextBuilder.create(context)
                .append(this.formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" MB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    }
    is Byte -> if (this >= 1000) {
        SpannableTextBuilder.create(context)
                .append(this.div(1024.0f).formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" GB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    } else {
        SpannableTextBuilder.create(context)
                .append(this.formatTwoDecimals(false), R.dimen.wordsize_18, R.color.gray_traffic)
                .append(" MB", R.dimen.wordsize_14, R.color.gray_traffic)
                .build()
    }
    else -> SpannableTextBuilder.create(context).build()
}
