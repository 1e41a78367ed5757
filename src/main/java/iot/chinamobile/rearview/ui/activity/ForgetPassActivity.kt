/*
 * Runs a forgotten-password reset: the user asks for an SMS code, signs in with that code, sets a
 * new password using the session token, and is then logged out and sent to the login screen. Three
 * text watchers each keep one validity flag current and recompute whether the submit button is
 * enabled. All network work goes through one lazily created AccountPresenter. Its results come
 * back through showBaseResult, and each result type starts the next request in this order:
 * UserBean, then ResetPassResult, then LogoutResult. The countdown arrives as a time string in
 * showMessage, and showEmpty restores the code button.
 */
package iot.chinamobile.rearview.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.CodeResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.LoginSMSRequest
import iot.chinamobile.rearview.model.bean.LogoutResult
import iot.chinamobile.rearview.model.bean.ResetPassRequest
import iot.chinamobile.rearview.model.bean.ResetPassResult
import iot.chinamobile.rearview.model.bean.SMSCodeRequest
import iot.chinamobile.rearview.model.bean.User
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.model.bean.toUser

import kotlinx.android.synthetic.main.activity_forget_pass.*

import unnamed.AccountPresenter
import unnamed.BaseResultView
import unnamed.Logger
import unnamed.disableClick
import unnamed.enableClick
import unnamed.textOrEmpty
import unnamed.hideLoading
import unnamed.isChinaMobileNumber
import unnamed.isValidPassword
import unnamed.nullToEmpty
import unnamed.showError
import unnamed.showLoading

class ForgetPassActivity : RearviewBaseActivity(), BaseResultView {

    /**
     * Tracks whether et_password shows plain text, and is flipped on each tap of iv_passVisible.
     */
    var isPasswordVisible:Boolean = false

    var user: User? = null
    /**
     * Empty until a UserBean result arrives, then reused for both the password reset and the
     * logout requests.
     */
    var token: String = ""

    /**
     * Each flag is written only by its text watcher, and the submit button is enabled only while
     * all three are true.
     */
    private var isPhoneValid = false
    private var isCodeValid = false
    private var isPasswordValid = false

    override fun getLayoutId() = R.layout.activity_forget_pass

    override fun initViews() {
        super.initViews()
        mTitle.setOnBackClickListener { finish() }
        tv_getCode.setOnClickListener {
            if(et_telNumber.textOrEmpty.isChinaMobileNumber()) {
                // The code is requested only for a number that passes isChinaMobileNumber, and the
                // label passed with it is fixed.
                getPresenter().requestSmsCode(SMSCodeRequest(et_telNumber.text.toString(), "REGISTER_AND_LOGIN"))
            }else{
                Toast.makeText(this,getString(R.string.login_mobile_error), Toast.LENGTH_SHORT).show()
            }
        }

        btn_ok.setOnClickListener {
            if(et_password.textOrEmpty.isValidPassword()){
                // The first step is an SMS-code login rather than the reset itself, because the
                // reset needs the token and user UUID that the login returns.
                getPresenter().login(LoginSMSRequest(phoneNumber = et_telNumber.textOrEmpty,verificationCode = et_vCode.textOrEmpty))
            }else{
                Toast.makeText(this,getString(R.string.password_legal_new_input_please), Toast.LENGTH_SHORT).show()
            }
        }
        iv_passVisible.setOnClickListener {
            if(isPasswordVisible){
               iv_passVisible.setImageResource(R.mipmap.icn_notvisible)
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance())
                isPasswordVisible = false
            }else{
                iv_passVisible.setImageResource(R.mipmap.eye_icon)
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                isPasswordVisible = true
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            et_password.setSelection(et_password.length())
        }
        addInputWatchers()
    }

    fun setPhoneValid(value: Boolean) { isPhoneValid = value }
    fun setCodeValid(value: Boolean) { isCodeValid = value }
    fun setPasswordValid(value: Boolean) { isPasswordValid = value }

    private fun addInputWatchers() {
        et_telNumber.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                setPhoneValid(s?.toString()?.isChinaMobileNumber() ?: false)
                refreshSubmitButton()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        et_vCode.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty code counts as valid, and its length or format is not checked
                // here.
                setCodeValid(s.toString().isNotEmpty())
                refreshSubmitButton()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        et_password.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The button enables for lengths 8 to 32, for example 7 characters keeps it
                // disabled and 8 enables it, but the click still checks isValidPassword.
                setPasswordValid(s.toString().length in 8..32)
                refreshSubmitButton()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
    }

    override fun onRequestStart() {
        loading.showLoading()
    }

    override fun onFinish() {
        loading.hideLoading()
    }

    override fun showBaseResult(result: iot.chinamobile.rearview.model.bean.BaseResult?) {
        when (result) {
            is CodeResult -> { if(!isDestroyed)getPresenter().startTimer(this) }
            is UserBean -> {
                Logger.log("token", "  token =  ***")
                token = result.token.nullToEmpty()
                // The reset is sent only when the login returned a server user, because its
                // userUUID is part of ResetPassRequest, and with no user the flow stops here.
                result.userFromServer?.let {
                    user = it.toUser()
                    getPresenter().resetPassword(token,ResetPassRequest(et_password.textOrEmpty,user?.userUUID.nullToEmpty()))
                }
            }
            is ResetPassResult -> {
                //获取token退出
                getPresenter().logout(token)
            }
            is LogoutResult -> {
                // Reaching LoginActivity means the reset and the logout have both succeeded, so
                // this screen closes.
                startActivity(Intent(this@ForgetPassActivity, LoginActivity::class.java))
                finish()
            }
        }
    }

    override fun onError2(result: ErrorResult?) {
        // Runs the interface's default handling first, then shows the error on this activity, and
        // a null result only gets the default handling.
        super<BaseResultView>.onError2(result)
        result?.let { it.showError(this) }
    }

    override fun showMessage(time: String) {
        // The time string replaces the button label, and the button stays disabled until showEmpty
        // restores it.
        tv_getCode.text = time
        setGetCodeEnabled(false)
    }


    override fun showEmpty() {
        setGetCodeEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the same presenter's timer so that it no longer updates views on a destroyed
        // activity.
        getPresenter().stopTimer(this)
    }

    /**
     * Re-enabling restores the original label, while disabling leaves whatever countdown text
     * showMessage last set.
     */
    private fun setGetCodeEnabled(enabled: Boolean) {
        if (enabled) {
            tv_getCode?.let {
                it.text = getString(R.string.send_vCode)
            }
            tv_getCode?.let {
                it.setTextColor(resources.getColor(R.color.colorAccent))
            }
            tv_getCode?.isClickable = true
        } else {
            tv_getCode?.let {
                it.setTextColor(resources.getColor(R.color.gray_nomal))
            }
            tv_getCode?.isClickable = false
        }
    }

    private fun refreshSubmitButton() {
        if (isCodeValid && isPhoneValid && isPasswordValid) {
            btn_ok.enableClick(R.drawable.btn_common_style)
        } else {
            btn_ok.disableClick(R.color.gray_nomal)
        }
    }

    /**
     * The presenter is created on its first use, and every later call returns that same instance,
     * so startTimer and stopTimer act on one presenter.
     */
    private val presenterLazy: kotlin.Lazy<AccountPresenter> = kotlin.lazy { AccountPresenter(this) }
    fun getPresenter(): AccountPresenter = presenterLazy.value
}
