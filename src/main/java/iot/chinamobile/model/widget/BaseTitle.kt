/*
 * The title bar builds its three children in init, fills them from the layout attributes, and then
 * saves that state so reset can bring it back. Clicks go through two nullable lambdas that init
 * wires once to the back and setting views. Every alias setter below ends in
 * setOnBackClickListener or setOnSettingClickListener, so the last action set for a side is the
 * one that runs.
 */
package iot.chinamobile.model.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v7.content.res.AppCompatResources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Title bar: a back button on the left, the title in the middle and a setting (right) button on
 * the right. Its views are built in code. From a layout it reads android:text as the title,
 * android:hint as the setting text and android:src as the setting icon; the setting button starts
 * visible only when one of the two is given.
 */
class BaseTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val backView = ImageView(context)
    private val titleView = TextView(context)
    private val settingView = TextView(context)

    /**
     * The click listeners set in init read these lambdas when a click happens. Replacing an action
     * therefore needs no new listener, and a click before any action is set does nothing.
     */
    private var onBack: (() -> Unit)? = null
    private var onSetting: (() -> Unit)? = null

    /**
     * These are taken once, after the attributes are applied; later setters leave them as they
     * are.
     */
    private val initialTitle: CharSequence?
    private val initialSetting: CharSequence?
    private val initialSettingVisible: Boolean

    init {
        // dp multiplies by the display density and truncates; for example, 12 dp at density 2.625
        // is 31.5, which becomes 31 px.
        val padding = dp(12)
        backView.id = View.generateViewId()
        backView.setImageDrawable(
            AppCompatResources.getDrawable(context, android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material)
        )
        backView.setColorFilter(TEXT_COLOR)
        backView.setPadding(padding, padding, padding, padding)
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_LEFT)
            addRule(CENTER_VERTICAL)
        })

        titleView.setTextColor(TEXT_COLOR)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.gravity = Gravity.CENTER
        titleView.maxLines = 1
        // The title is capped at half the display width; on a display 1080 px wide that is 540 px.
        titleView.maxWidth = resources.displayMetrics.widthPixels / 2
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })

        settingView.setTextColor(TEXT_COLOR)
        settingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        settingView.gravity = Gravity.CENTER
        settingView.setPadding(padding, 0, padding, 0)
        addView(settingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_RIGHT)
            addRule(CENTER_VERTICAL)
        })
        minimumHeight = dp(48)

        // readAttr returns null when the attribute is absent, so the title then stays empty;
        // coerceToString turns both literal text and string references into text.
        titleView.text = readAttr(attrs, android.R.attr.text)?.coerceToString()
        settingView.text = readAttr(attrs, android.R.attr.hint)?.coerceToString()
        // resourceId is 0 when src is not a resource reference, and then no icon is set. A found
        // icon goes in the right compound slot, index 2, which the visibility check below reads.
        readAttr(attrs, android.R.attr.src)?.resourceId?.takeIf { it != 0 }?.let {
            settingView.setCompoundDrawablesWithIntrinsicBounds(0, 0, it, 0)
        }
        // For example, hint="Save" with no src gives a visible button, while neither attribute
        // gives GONE, so the button takes no room.
        settingView.visibility =
            if (settingView.text.isNullOrEmpty() && settingView.compoundDrawables[2] == null) View.GONE else View.VISIBLE

        initialTitle = titleView.text
        initialSetting = settingView.text
        initialSettingVisible = settingView.visibility == View.VISIBLE

        backView.setOnClickListener { onBack?.invoke() }
        settingView.setOnClickListener { onSetting?.invoke() }
    }

    /**
     * The array holds this single attribute, so index 0 is the one asked for. getValue returns
     * false when the attribute is unset, which gives null, and recycle runs in finally even if
     * getValue throws.
     */
    private fun readAttr(attrs: AttributeSet?, attr: Int): TypedValue? {
        if (attrs == null) return null
        val array = context.obtainStyledAttributes(attrs, intArrayOf(attr))
        try {
            return TypedValue().takeIf { array.getValue(0, it) }
        } finally {
            array.recycle()
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    fun setTitleText(text: CharSequence?) {
        titleView.text = text
    }

    fun setSettingText(text: CharSequence?) {
        settingView.text = text
    }

    fun setSettingVisible(visible: Boolean) {
        // GONE frees the button's space, while setBackVisible uses INVISIBLE, so the back button
        // keeps its space.
        settingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBackVisible(visible: Boolean) {
        backView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun showRightButton() = setSettingVisible(true)

    /**
     * Restores the title, the setting text and the setting visibility the bar was created with.
     */
    fun reset() {
        // The back button is made visible whatever its earlier state was; the click actions are
        // left unchanged.
        titleView.text = initialTitle
        settingView.text = initialSetting
        setSettingVisible(initialSettingVisible)
        setBackVisible(true)
    }

    /**
     * This replaces any earlier back action; each back alias below routes here.
     */
    fun setOnBackClickListener(action: () -> Unit) {
        onBack = action
    }

    fun setOnSettingClickListener(action: () -> Unit) {
        onSetting = action
    }

    fun setClickActions(back: () -> Unit, setting: () -> Unit) {
        setOnBackClickListener(back)
        setOnSettingClickListener(setting)
    }

    /**
     * These one-line setters are aliases of setOnBackClickListener or setClickActions and add
     * nothing of their own.
     */
    fun setOnBackClick(action: () -> Unit) = setOnBackClickListener(action)

    fun setOnBackListener(action: () -> Unit) = setOnBackClickListener(action)

    fun setBackListener(action: () -> Unit) = setOnBackClickListener(action)

    /**
     * The back button acts as the activity's back press.
     */
    fun setTitleView(activity: Activity) = setOnBackClickListener { activity.onBackPressed() }

    fun setOnLeftClick(action: () -> Unit) = setOnBackClickListener(action)

    fun setOnLeftClickListener(action: () -> Unit) = setOnBackClickListener(action)

    fun setBackAction(action: () -> Unit) = setOnBackClickListener(action)

    fun onBackListener(action: () -> Unit) = setOnBackClickListener(action)

    fun setOnRightClickListener(action: () -> Unit) = setOnSettingClickListener(action)

    fun setClickListeners(back: () -> Unit, setting: () -> Unit) = setClickActions(back, setting)

    fun setOnClickListeners(back: () -> Unit, setting: () -> Unit) = setClickActions(back, setting)

    fun setActionListeners(back: () -> Unit, setting: () -> Unit) = setClickActions(back, setting)

    fun setOnLeftRightClick(back: () -> Unit, setting: () -> Unit) = setClickActions(back, setting)

    fun setActions(back: () -> Unit, setting: () -> Unit) = setClickActions(back, setting)

    fun setListener(back: () -> Unit, setting: () -> Unit) = setClickActions(back, setting)

    fun setOnBackAndSettingClickListener(back: () -> Unit, setting: () -> Unit) = setClickActions(back, setting)

    fun setOnBackAndRightClickListener(back: () -> Unit, setting: () -> Unit) = setClickActions(back, setting)

    companion object {
        // parseColor gives an opaque grey (alpha FF) that is shared by the title, the setting text
        // and the back-icon tint.
        private val TEXT_COLOR = Color.parseColor("#333333")
    }
}
