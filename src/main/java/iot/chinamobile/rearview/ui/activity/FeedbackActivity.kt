/*
 * Runs a feedback screen with a contact field and a feedback field capped at 500 characters. Text
 * watchers on both fields set two flags, and updateSubmitButton restyles the submit button after
 * each change. The feedback watcher also rejects any insert of two or more units that contains a
 * code unit outside the allowed set, and restores the text captured just before that change. On
 * submit, the contact is checked as a phone number and a FeedbackRequest goes to the lazily built
 * presenter. The ResultCallback methods then drive the loading view, the success toast and error
 * display.
 */
package iot.chinamobile.rearview.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.FeedbackRequest
import iot.chinamobile.rearview.widget.FilterEditext
import iot.chinamobile.rearview.widget.LoadingView

import unnamed.FeedbackPresenter
import unnamed.Logger
import unnamed.ResultCallback
import iot.chinamobile.rearview.R.id as Id
import unnamed.disableClick
import unnamed.enableClick
import unnamed.textOrEmpty
import unnamed.hideLoading
import unnamed.isChinaMobileNumber as isPhoneNumber
import unnamed.showError
import unnamed.showLoading

class FeedbackActivity : RearviewBaseActivity(), ResultCallback<BaseResult> {

    /**
     * Built with this activity on first access, which happens on the first submit click that
     * passes both contact checks.
     */
    val presenter by lazy {
        FeedbackPresenter(this)
    }
    private var selectionEnd: Int = 0
    /**
     * Snapshot of the feedback text taken in beforeTextChanged; onTextChanged writes it back when
     * an insert is rejected.
     */
    private var inputAfterText: String? = null
    var hasFeedbackText: Boolean = false
    var hasContactText: Boolean = false
    /**
     * Set just before the restoring setText, so the nested beforeTextChanged keeps the snapshot
     * and the nested onTextChanged skips its check. That nested onTextChanged clears it again, so
     * it spans one callback.
     */
    private var resetText: Boolean = false

    /**
     * Only both flags true gives the enabled style. Both start false, so the call at the end of
     * setupViews shows the disabled style.
     */
    private fun updateSubmitButton() {
        if(hasContactText && hasFeedbackText) {
            findViewById<TextView>(Id.btn_ok).enableClick(R.drawable.btn_common_style)
        } else {
            findViewById<TextView>(Id.btn_ok).disableClick(R.color.gray_nomal)
        }
    }

    override fun setupViews() {
        super.setupViews()
        setupTextListeners()

        findViewById<BaseTitle>(Id.mTitle).setOnBackClick {
            finish()
        }

        // Checks run in order: an empty contact shows a toast, otherwise the phone-number test
        // decides whether to submit. The feedback text is not checked here.
        findViewById<Button>(Id.btn_ok).setOnClickListener {
            val contect = findViewById<EditText>(Id.et_contact)
            if(contect.text.isNullOrEmpty()) {
                Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show()
            }else if (findViewById<EditText>(Id.et_contact).textOrEmpty.isPhoneNumber()) {
                val feedbackRequest = FeedbackRequest(findViewById<EditText>(Id.et_contact).text.toString()
                        , findViewById<FilterEditext>(Id.et_feedback).text.toString())
                presenter.submitFeedback(feedbackRequest)
            } else {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            }
        }
        updateSubmitButton()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun setupTextListeners() {

        //父容器 点击获取焦点  弹出软键盘
        findViewById<RelativeLayout>(Id.root_feedback).setOnClickListener({

            // Focusability is set before requestFocus so the field can take focus, and then the
            // soft keyboard is asked to show for it.
            findViewById<FilterEditext>(Id.et_feedback).isFocusable = true
            findViewById<FilterEditext>(Id.et_feedback).isFocusableInTouchMode = true
            findViewById<FilterEditext>(Id.et_feedback).requestFocus()
            val inputManager: InputMethodManager = getSystemService(Context
                    .INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(findViewById(Id.et_feedback), 0);
        })

        findViewById<FilterEditext>(Id.et_feedback).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    Logger.instance.log("JDOE", "afterTextChanged   s   = " + s)
                    if (!containsUnsupportedChar(s.toString())) {
                        // For example, 480 characters shows 20. The count and hasFeedbackText
                        // change only when the whole text passes the character check; otherwise
                        // they keep their previous values.
                        val remainWordSize = 500 - s.length
                        findViewById<TextView>(Id.tv_wordsize).text = remainWordSize.toString()

                        hasFeedbackText = s.length > 0
                    }
                    // setText inside afterTextChanged re-enters this watcher, and each pass drops
                    // the last character. For example, 503 characters takes three nested passes,
                    // and the innermost pass, at 500 characters, shows 0.
                    if (s.length > 500) {
                        //大于500个字符 不输入
                        findViewById<FilterEditext>(Id.et_feedback).setText(s.subSequence(0, s.length - 1))
                    }
                }
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
                if (!resetText) {
                    // Runs before every change except the restoring setText, so the snapshot
                    // always holds the last accepted text.
                    selectionEnd = findViewById<FilterEditext>(Id.et_feedback).getSelectionEnd()
                    inputAfterText = s.toString()
                    Logger.instance.log("JDOE", "beforeTextChanged   inputAfterText   = " + inputAfterText)

                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
                if (!resetText) {
                    // Only inserts of two or more units are checked, which covers a surrogate
                    // pair. The length guard keeps subSequence in range for the inserted span.
                    if (count >= 2 && s!= null && s.length >= start + count) {
                        val data = s.subSequence(start, start + count)
                        if(containsUnsupportedChar(data.toString())) {
                            // Must be set before setText below, because setText calls this watcher
                            // again synchronously.
                            resetText = true

                            Toast.makeText(this@FeedbackActivity, "不支持输入表情符号", Toast.LENGTH_SHORT).show()
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            Logger.instance.log("JDOE", "onTextChanged   inputAfterText   = " + inputAfterText)
                            findViewById<FilterEditext>(Id.et_feedback).setText(inputAfterText)
                            val text = findViewById<FilterEditext>(Id.et_feedback).getText();
                            /* 光标重定位到尾部 */
                            if (text is Spannable)
                            {
                                Selection.setSelection(text, text.length);
                            }
                        }

                    }
                } else {
                    // Reached during the nested onTextChanged from the restoring setText; clearing
                    // the flag makes the next real edit get checked again.
                    resetText = false
                }
            }
        })

        findViewById<EditText>(Id.et_contact).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Any non-empty contact counts here; its format is checked only on submit.
                    hasContactText = s.length > 0
                }
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onRequestStart() {
        findViewById<LoadingView>(Id.mLoading).showLoading()
    }

    override fun onFinish() {
        findViewById<LoadingView>(Id.mLoading).hideLoading()
    }

    /**
     * Shows the success toast and closes the screen; the result itself is not read.
     */
    override fun onSuccess(result: BaseResult?) {
        Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onError2(result: ErrorResult?) {
        // A null error result shows nothing.
        result?.showError(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_feedback

    /**
     * Scans the code units in order and returns true at the first one that isValidChar rejects. An
     * empty string returns false.
     */
    fun containsUnsupportedChar(source: String) : Boolean {
        val length = source.length
        for (i in 0..length - 1) {
            if(!isValidChar(source.get(i))) {
                return true
            }
        }
        return false
    }

    //判断char类型是否为可显示字符， 非可显示字符均为异常字符
    private fun isValidChar(c1: Char): Boolean {
        // Accepts NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate units
        // (0xD800–0xDFFF) fall outside these ranges, so a character stored as a surrogate pair,
        // such as an emoji, is rejected. Other control characters and 0xFFFE/0xFFFF are rejected
        // too.
        return (c1 == 0x0.toChar()) ||
                (c1 == 0x9.toChar()) ||
                (c1 == 0xA.toChar()) ||
                (c1 == 0xD.toChar()) ||
                ((c1 >= 0x20.toChar()) && (c1 <= 0xD7FF.toChar())) ||
                ((c1 >= 0xE000.toChar()) && (c1 <= 0xFFFD.toChar())) ||
                ((c1.toInt() >= 0x10000) && (c1.toInt() <= 0x10FFFF))
    }
}
