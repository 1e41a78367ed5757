/*
 * Drives the screen that links a WeChat identity, passed in as the "uuid" extra, either to a new
 * account with a password or to an existing account by phone and SMS code. Text watchers keep
 * three validity flags, and refreshButtonState combines them with bindType to gate the confirm
 * button and the code link. Clicks build request objects for WxBindPresenter, which reports back
 * through the BaseResultView callbacks. A UserBean result opens SetPassActivity or HomeActivity, a
 * CodeResult starts the countdown, and onDestroy stops the presenter timer.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.CodeResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.SMSCodeRequest
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.model.bean.WXBindbyHadAccountRequest
import iot.chinamobile.rearview.model.bean.WXBindbyNewAccountRequest

import kotlinx.android.synthetic.main.activity_wx_bind.*
import kotlinx.coroutines.launch

import unnamed.AppUtils
import unnamed.BaseResultView
import unnamed.DeviceUtils
import unnamed.showError
import unnamed.Logger
import unnamed.UserHelper
import unnamed.WxBindPresenter
import unnamed.disableClick
import unnamed.enableClick
import unnamed.goneView
import unnamed.textOrEmpty
import unnamed.hideLoading
import unnamed.isChinaMobileNumber as isPhoneNumber
import unnamed.isValidPassword
import unnamed.onAfterTextChanged
import unnamed.showLoading
import unnamed.showView

class WXBindActivity : CoroutineBaseActivity(), BaseResultView {
    /**
     * Also decides which request btn_ok builds and whether passwordValid counts toward enabling
     * it.
     */
    var bindType: Int = 1// 1绑定新号码时输入密码  0绑定已有帐号
    private var phoneValid: Boolean = false//手机号是否符合规则
    var codeFilled: Boolean = false//验证码是否已填写
    var passwordValid: Boolean = false//密码是否符合规则
    var passwordVisible: Boolean = false
    /**
     * Lazy, so the presenter is built on first use, after the activity exists, and it receives
     * this activity as its view.
     */
    val presenter by lazy { WxBindPresenter(this) }
    /**
     * Reads the extra written by launch below; it is null if the activity was started without it.
     */
    val uuid by lazy { intent.getStringExtra("uuid") }

    companion object {
        /**
         * Use this entry point so the uuid extra that the bind requests need is always present.
         */
        fun launch(activity: Activity, wechatUUID: String) {
            activity.startActivity(Intent(activity, WXBindActivity::class.java).apply {
                putExtra("uuid", wechatUUID)
            })
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_wx_bind


    override fun initViews() {
        super.initViews()
        // Listeners are attached before the first refresh so that the initial button state
        // reflects the all-false flags.
        bindListeners()
        refreshButtonState()

        with(mTilte) {
            setBackListener {
                finish()
            }
        }
        // Toggles the mode. From 1, the password row is hidden, bindType becomes 0 and the label
        // switches to offer the new-account mode, and the reverse happens from 0; the refresh then
        // reapplies the gate for the new mode.
        tv_bind_type.setOnClickListener {
            if (bindType == 1) {
                bindType = 0
                root_pass.goneView()
                tv_bind_type.text = getString(R.string.bind_newaccount)

            } else {
                bindType = 1
                root_pass.showView()
                tv_bind_type.text = getString(R.string.bind_hadaccount)
            }
            refreshButtonState()
        }
    }

    private fun bindListeners() {
        et_telNumber.onAfterTextChanged {
            // Null text counts as invalid; the check is the aliased isPhoneNumber rule.
            phoneValid = it?.toString()?.isPhoneNumber() ?: false
            refreshButtonState()
        }
        et_code.onAfterTextChanged {
            // Elvis binds tighter than the comparison here, so this is (length or 0) > 0, and null
            // or empty text gives false.
            codeFilled = it?.length ?: 0 > 0
            refreshButtonState()
        }
        et_password.onAfterTextChanged {
            // Length-only gate for the button, e.g. 8 characters pass and 7 or 33 fail; the
            // stricter isValidPassword check runs separately when the button is clicked.
            passwordValid = it?.toString()?.length?.let { length -> length in 8..32 } ?: false
            refreshButtonState()
        }
        btn_ok.setOnClickListener {
            if (bindType == 1) {// 绑定新帐号
                // A password can enable the button by length yet still be refused here, in which
                // case only a toast is shown and no request is sent.
                if (et_password.textOrEmpty.isValidPassword()) {//密码符合规则
                    presenter.bindNewWxAccount(WXBindbyNewAccountRequest(AppUtils.getVersionName(this), DeviceUtils.getImei(), et_password.textOrEmpty, et_telNumber.textOrEmpty, "ANDROID", et_code.textOrEmpty, uuid))

                } else//密码不符合规则
                {
                    val msg = getString(R.string.pass_format)
                    val host: Any = this@WXBindActivity
                    // Resolves a Context from the host's type; a host that is neither an
                    // AppCompatActivity nor a Fragment throws, and a null context suppresses the
                    // toast.
                    val context: Context? = when (host) {
                        is AppCompatActivity -> host
                        is Fragment -> host.context
                        else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                    }
                    if (context != null) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            } else//绑定已有帐号
            {
                // Same fields as the new-account request minus the password, since this mode has
                // no password row.
                presenter.bindExistingWxAccount(WXBindbyHadAccountRequest(AppUtils.getVersionName(this), DeviceUtils.getImei(), et_telNumber.textOrEmpty, "ANDROID", et_code.textOrEmpty, uuid))
            }
        }
        tv_code.setOnClickListener {
            // Sends whatever text is in the phone field; the link is only clickable after
            // refreshButtonState has seen a valid number.
            presenter.requestSmsCode(SMSCodeRequest(et_telNumber.textOrEmpty))
        }
        iv_passVisible.setOnClickListener {
            passwordVisible = !passwordVisible
            if (!passwordVisible) {
                iv_passVisible.setImageResource(R.mipmap.icn_notvisible)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                iv_passVisible.setImageResource(R.mipmap.eye_icon)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Changing the transformation method can reset the cursor, so it is moved back to the
            // end of the text.
            et_password.setSelection(et_password.length())
        }
    }

    /**
     * Both modes need a valid phone and a filled code, and mode 1 also needs passwordValid. The
     * code link follows phoneValid alone.
     */
    private fun refreshButtonState() {
        val button = btn_ok
        if (bindType == 1) {
            if (codeFilled && phoneValid && passwordValid) {
                button.enableClick(R.drawable.btn_common_style)
            } else {
                button.disableClick(R.color.gray_nomal)
            }
        } else {
            if (codeFilled && phoneValid) {
                button.enableClick(R.drawable.btn_common_style)
            } else {
                button.disableClick(R.color.gray_nomal)
            }
        }
        if (!phoneValid) {
            tv_code.setTextColor(resources.getColor(R.color.gray_nomal))
            tv_code.isClickable = false
        } else {
            tv_code.setTextColor(resources.getColor(R.color.common_textColor))
            tv_code.isClickable = true
        }
    }


    override fun onRequestStart() {
        mLoading.showLoading()
    }

    override fun onFinish() {
        mLoading.hideLoading()
    }

    override fun showBaseResult(result: BaseResult?) {
        if (result != null) {
            when (result) {
                is UserBean -> {
                    Logger.instance.log(logTag, "$result")
                    // First-time users are sent to set a password, carrying the bean, and this
                    // screen closes.
                    if (result.firstLogin)// 首次登录
                    {
                        val intent = Intent(this, SetPassActivity::class.java)
                        intent.putExtra("userBean", result as Parcelable)
                        startActivity(intent)
                        finish()
                    } else {
                        // Runs UserHelper.initUser in a coroutine; its callback opens HomeActivity
                        // and finishes this screen.
                        launch {
                            UserHelper.initUser(result) {
                                val host: Any = this@WXBindActivity
                                val activity: Activity? = when (host) {
                                    is AppCompatActivity -> host
                                    is Fragment -> host.activity
                                    else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                                }
                                if (activity != null) {
                                    activity.startActivity(Intent(activity, HomeActivity::class.java))
                                    activity.finish()
                                }
                            }
                        }
                    }
                }

                is CodeResult -> {
                    val msg = getString(R.string.send_success)
                    val host: Any = this@WXBindActivity
                    val context: Context? = when (host) {
                        is AppCompatActivity -> host
                        is Fragment -> host.context
                        else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                    }
                    if (context != null) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }
                    // The countdown drives showMessage and showEmpty below.
                    presenter.startTimer(this@WXBindActivity)
                }

                else -> {
                    val msg = "未知错误"
                    val host: Any = this@WXBindActivity
                    val context: Context? = when (host) {
                        is AppCompatActivity -> host
                        is Fragment -> host.context
                        else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                    }
                    if (context != null) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Logs even when result is null, which prints "null  null", but only a non-null result is
     * shown to the user.
     */
    override fun onError2(result: ErrorResult?) {
        Logger.instance.log(logTag, "${result?.errorCode}  ${result?.errorMsg}")
        if (result != null) {
            result.showError(this)
        }
    }

    /**
     * Shows the countdown text and locks the code link so a second SMS cannot be requested
     * mid-countdown.
     */
    override fun showMessage(time: String) {
        tv_code.setTextColor(resources.getColor(R.color.gray_nomal))
        tv_code.isClickable = false
        tv_code.text = time
    }

    /**
     * Safe calls leave the view untouched if tv_code is null when this callback arrives.
     */
    override fun showEmpty() {
        tv_code?.setTextColor(resources.getColor(R.color.common_textColor))
        tv_code?.isClickable = true
        tv_code?.text = getString(R.string.send_vCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it does not keep calling back into a destroyed activity.
        presenter.stopTimer(this)
    }

}
