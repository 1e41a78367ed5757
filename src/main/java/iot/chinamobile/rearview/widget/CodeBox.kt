/*
 * Shows a row of digit boxes for a verification code, driven by one hidden numeric EditText laid
 * over them. Typed digits go into that hidden field, whose text is transparent. Its TextWatcher
 * copies character i into box i and reports progress to a single CompletedListener. The box count
 * comes from the CodeBox styleable attribute at index 0, and it must be read before setView builds
 * the views. verifyCode and codeIsNull read the boxes back, and verifyCode also notifies the
 * listener.
 */
package iot.chinamobile.rearview.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import iot.chinamobile.rearview.R
import unnamed.Logger
import unnamed.ScreenUtils

/**
 * @description 验证码框控件
 */
class CodeBox : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CodeBox)
        // Defaults to 6 boxes when the attribute is unset. This must run before setView, because
        // both the LengthFilter and the box-creating loop read codeLength; property initializers
        // have already run by now, so the 0 initializer cannot overwrite it.
        codeLength = array.getInt(0, 6)
        setView(context)
        array.recycle()
    }
    /**
     * Delegates to the two-argument constructor, so defStyle has no effect on the view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs)

    /**
     * 根布局
     */
    private lateinit var rootCodeBox: LinearLayout
    /**
     * 隐藏输入布局
     */
    private lateinit var hint: EditText
    /**
     * Holds at most one listener; each setCompletedListener call replaces the previous one.
     */
    private var listener: CompletedListener? = null
    private var codeLength: Int = 0

    /**
     * @description 获取验证码
     * @return 验证码
     */
    val verifyCode = check@ {
        // Invoked as verifyCode(), this lambda joins the text of every box in child order; boxes
        // "1","2","3" and three empty ones give "123".
        var code = ""
        val lists = ArrayList<EditText>()
        for (i in 0..rootCodeBox.childCount - 1) lists.add(rootCodeBox.getChildAt(i) as EditText)
        lists.forEach {
            code = code.plus(it.text)
        }
        // Completion here needs an exact length match, so every read of verifyCode also fires
        // onCompleted, with false for "123" when codeLength is 6.
        if (code.length == codeLength) {
            Logger.i("RearviewMirror", "验证码输入完成")
            listener?.onCompleted(true, code)
        } else {
            listener?.onCompleted(false, code)
        }
        return@check code
    }

    /**
     * @description 验证码是否为空
     * @return true - 是 false - 否
     */
    val codeIsNull = check@ {
        // Starts true and turns false at any box with text, so the result is true only when every
        // box is empty, and also when there are no boxes.
        var codeIsNull = true
        val lists = ArrayList<EditText>()
        for (i in 0..rootCodeBox.childCount - 1) lists.add(rootCodeBox.getChildAt(i) as EditText)
        lists.forEach {
            if (!it.text.isNullOrEmpty()) {
                codeIsNull = false
            }
        }
        return@check codeIsNull
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    private fun setView(context: Context) {
        // Clears earlier children so the control holds exactly the box row and the hidden field
        // built below.
        removeAllViews()
        //初始化隐藏输入框
        val layoutParamsHint = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The field and the box row are both pinned to the parent bottom, so they overlap; the
        // field is added after the row in setView and sits on top.
        layoutParamsHint.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        val hintInput = EditText(context)
        hintInput.layoutParams = layoutParamsHint
        hintInput.setHint(context.getString(R.string.input_verifycode))
        hintInput.setTextSize(ScreenUtils.scaleFontSize(context, context.resources.getDimension(R.dimen.wordsize_normal)))
        hintInput.background = null
        hintInput.isCursorVisible = false
        hintInput.isLongClickable = false
        hintInput.setHintTextColor(context.resources.getColor(R.color.gray_light))
        // Fully transparent text keeps typed digits out of sight so only the boxes show them,
        // while the gray hint still shows when the field is empty.
        hintInput.setTextColor(0x00000000)
        // Typing stops at codeLength characters.
        hintInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(codeLength))
        hintInput.inputType = InputType.TYPE_CLASS_NUMBER
        hintInput.gravity = Gravity.CENTER_VERTICAL
        hintInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val childCount = rootCodeBox.childCount
                    // Box i gets character i and boxes past the input length are cleared, so
                    // deleting a digit empties its box; with codeLength 4 and input "12" the boxes
                    // read "1","2","","".
                    for (i in 0..childCount - 1) {
                        if (i < it.length) {
                            (rootCodeBox.getChildAt(i) as TextView).text = it[i].toString()
                        } else {
                            (rootCodeBox.getChildAt(i) as TextView).text = ""
                        }
                    }
                    // Fires on every change, deletions included; "12" of 4 reports false, and the
                    // fourth digit reports true.
                    if (it.length >= codeLength) {
                        listener?.onCompleted(true, it.toString())
                    } else {
                        listener?.onCompleted(false, it.toString())
                    }
                }
            }
        })
        this.hint = hintInput
        //初始化根布局
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rootCodeBox = LinearLayout(context)
        rootCodeBox.layoutParams = layoutParams
        rootCodeBox.gravity = Gravity.BOTTOM
        rootCodeBox.requestFocus()
        // Width 0 with weight 1 gives each box an equal share of the row width.
        var rootLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F)
        val textViews = ArrayList<EditText>()
        for (i in 0..codeLength - 1) {
            val textView = EditText(context)
            // Later boxes get a fresh LayoutParams with an 8dp left gap; reusing the first box's
            // instance would change its margin too.
            if (i >= 1) {
                rootLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F)
                rootLayoutParams.leftMargin = ScreenUtils.dpToPx(context, 8F)
            } else {
                rootLayoutParams.leftMargin = ScreenUtils.dpToPx(context, 0F)
            }
            textView.gravity = Gravity.CENTER
            textView.layoutParams = rootLayoutParams
            textView.setTextSize(ScreenUtils.scaleFontSize(context, context.resources.getDimension(R.dimen.wordsize_18)))
            // Boxes are disabled and unfocusable, so touches and keyboard input go to the hidden
            // field instead.
            textView.isEnabled = false
            textView.isCursorVisible = false
            textView.isFocusable = false
            textView.isFocusableInTouchMode = false
            textView.setTextColor(context.resources.getColor(R.color.common_textColor))
            textView.background = context.resources.getDrawable(R.drawable.line_buttom)
            textViews.add(textView)
        }
        // Adding boxes in creation order makes child index i match character index i, which both
        // the TextWatcher and verifyCode rely on.
        textViews.forEach {
            rootCodeBox.addView(it)
        }
        addView(rootCodeBox)
        addView(hint)
    }

    /**
     * @description 设置完成监听
     * @param mListener 完成监听
     */
    fun setCompletedListener(mListener: CompletedListener) {
        this.listener = mListener
    }

    /**
     * @description 设置完成监听
     * @param doComplete 完成监听
     */
    fun setCompletedListener(doComplete: (isCompleted: Boolean, code: String) -> Unit) {
        // Wraps the lambda in a CompletedListener so both overloads fill the same field.
        this.listener = object : CompletedListener {
            override fun onCompleted(isCompleted: Boolean, verifyCode: String) {
                doComplete(isCompleted, verifyCode)
            }

        }
    }

    /**
     * isCompleted is true from typing when the length reaches codeLength, and from verifyCode only
     * when the joined text length equals it exactly.
     */
    interface CompletedListener {
        /**
         * @description 完成监听
         * @param isCompleted true - 完成 false - 未完成
         * @param verifyCode 验证码
         */
        fun onCompleted(isCompleted: Boolean, verifyCode: String)
    }

}
