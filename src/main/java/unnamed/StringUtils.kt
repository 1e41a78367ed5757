/*
 * Validates, formats and trims strings and converts objects to and from JSON with Gson.
 */
package unnamed

import com.google.gson.Gson
import iot.chinamobile.rearview.R
import java.util.regex.Pattern

fun String.isChinaMobileNumber(): Boolean {
    // Matches exactly 11 digits, where the first is 1 and the second is 3 to 9.
    val pattern = Pattern.compile("^1(3|4|5|6|7|8|9)\\d{9}$")
    return pattern.matcher(this).matches()
}

fun String.maskPhoneNumber(): String {
    // Needs at least 11 characters; for example, "13812345678" becomes "138****5678".
    val start = substring(0, 3)
    val end = substring(7, 11)
    return "$start****$end"
}

fun String.toAssetFileUrl(): String = "file:///android_asset/$this"

fun trimCitySuffix(city: String?): String = city?.let {
    var suffix = if (it.contains("自治州", false)) {
        "自治州"
    } else {
        ""
    }
    // When both suffixes appear, "市" wins, and the text is cut before its first occurrence.
    suffix = if (it.contains("市", false)) {
        "市"
    } else {
        suffix
    }

    if (suffix.isEmpty()) it else it.substringBefore(suffix)
} ?: getAppString(R.string.no_address)

fun String.isValidPassword(): Boolean {
    // Accepts 8 to 32 characters. The lookaheads reject any string drawn from only two classes of
    // upper, lower, digit and symbol, so at least three are required.
    val pattern = Pattern.compile("^(?![a-zA-Z]+\$)(?![A-Z0-9]+\$)(?![A-Z\\W_]+\$)(?![a-z0-9]+\$)(?![a-z\\W_]+\$)(?![0-9\\W_]+\$)[a-zA-Z0-9\\W_]{8,32}\$")
    return pattern.matcher(this).matches()
}

fun Any.toJsonString(): String = Gson().toJson(this)

fun <T : Any> String.fromJsonString(classOfT: Class<T>): T = Gson().fromJson(this, classOfT)

fun String?.nullToEmpty(): String = this ?: ""

/**
 * Removes every character in the common CJK ideograph range; null gives "".
 */
fun String?.removeChineseChars(): String = this?.replace(Regex("[\\u4e00-\\u9fa5]"), "")
        ?: ""

fun String?.unknownIfNull(): String = this ?: "未知"
