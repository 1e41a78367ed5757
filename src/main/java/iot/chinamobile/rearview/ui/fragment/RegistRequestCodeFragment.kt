/*
 * Runs the SMS-code step of registration and login. It reads the phone number from the hosting
 * RegistActivity, asks LoginPresenter to send a code, and logs in once the CodeBox reports a
 * complete code. The presenter reports back through the BaseResultView callbacks: onRequestStart
 * and onFinish show and hide the activity's loading indicator, showBaseResult handles a sent code
 * or a logged-in user, and onError2 reports failures. showMessage and showEmpty switch the resend
 * button between countdown and ready.
 */
package iot.chinamobile.rearview.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.CodeResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.LoginSMSRequest
import iot.chinamobile.rearview.model.bean.SMSCodeRequest
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.RegistActivity
import iot.chinamobile.rearview.widget.CodeBox
import kotlinx.android.synthetic.main.fragment_regist_two.*
import kotlinx.coroutines.launch
import unnamed.BaseResultView
import unnamed.LoginPresenter
import unnamed.Logger
import unnamed.UserHelper
import unnamed.adjustLayoutForKeyboard
import unnamed.disableClick
import unnamed.enableClick
import unnamed.showError

/**
 * 获取验证码
 */
class RegistRequestCodeFragment : RegistFragment(), BaseResultView {

    companion object Factory {
        fun newInstance() = RegistRequestCodeFragment()
    }

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Created on first use with this fragment as its view, so the presenter's callbacks come back
     * to the overrides below.
     */
    val presenter: LoginPresenter by lazy { LoginPresenter(this) }

    /**
     * Reads the number fresh on each call instead of caching it. The cast throws if the host is
     * not a RegistActivity.
     */
    val phoneNumberProvider: () -> String? = { (activity as RegistActivity).resultValue }

    override fun getState(): Int {
        return R.layout.fragment_regist_two
    }

    override fun onDisconnect() {
        btn_requestCode.setOnClickListener {
            // The !! throws if the activity has no number yet. The purpose string matches the
            // automatic request in onHiddenChanged.
            presenter.requestSmsCode(SMSCodeRequest(phoneNumberProvider.invoke()!!, "REGISTER_AND_LOGIN"))
        }
        mCodeBox.setCompletedListener(object : CodeBox.CompletedListener {
            override fun onCompleted(complete: Boolean, verifyCode: String) {
                // Only a fully entered code triggers login; partial-entry notifications are
                // ignored.
                if (complete) {
                    presenter.login(
                        LoginSMSRequest(
                            phoneNumber = phoneNumberProvider.invoke()!!,
                            verificationCode = verifyCode
                        )
                    )
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustLayoutForKeyboard(requestcode_root, root_button, btn_requestCode)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Requests a code automatically only when the fragment becomes visible and no countdown is
        // running, so returning mid-countdown does not resend. A null number skips the request.
        if (!hidden && !LoginPresenter.isTiming()) {
            phoneNumberProvider.invoke()?.let { number ->
                presenter.requestSmsCode(SMSCodeRequest(number, "REGISTER_AND_LOGIN"))
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestStart() {
        (activity as RegistActivity).showLoading2()
    }

    override fun onFinish() {
        // The callback can arrive after detach; without this guard, context!! would throw.
        if (context == null)
            return
        else {
            presenter.stopTimer(context!!)
            (activity as RegistActivity).hideLoading2()
        }
    }

    override fun showBaseResult(baseResult: BaseResult?) {
        if (baseResult == null)
            return
        if (baseResult is CodeResult) {
            val msg = getString(R.string.vcode_send_suc)
            // Picks the toast context according to the host type
            val host: Any = this
            // host is always this fragment, so the Fragment branch is taken and yields null when
            // detached, which suppresses the toast.
            val toastContext: Context? = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.context
                else -> throw IllegalArgumentException("不支持该类型 " + javaClass.simpleName)
            }
            toastContext?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
            // The countdown starts only after a successful send and only while attached.
            context?.let { presenter.startTimer(it.applicationContext) }
        } else if (baseResult is UserBean) {
            val it = baseResult as UserBean
            // First-time users go back to the host through dispatchInteraction with code 1.
            // Returning users are initialised and sent to HomeActivity.
            if (it.firstLogin) {
                dispatchInteraction(1, it)
            } else {
                launch {
                    UserHelper.initUser(it) {
                        // If the fragment has detached by the time initUser calls back, no
                        // navigation happens.
                        activity?.let { current ->
                            current.startActivity(Intent(activity, HomeActivity::class.java))
                            current.finish()
                        }
                    }
                    Logger.instance.log("RearviewMirror", getString(R.string.hadaccount_loginsucess))
                }
            }
        }

    }

    override fun onError2(errorResult: ErrorResult?) {
        Logger.instance.log("RearviewMirror", errorResult?.toString() + "")
        // Matches a substring of the server's message. This case gets its own long toast and
        // returns before the generic showError handling.
        if (errorResult?.errorMsg?.contains("phoneNumber Invalid Phone Number") == true) {
            val msg = this.getString(R.string.invalid_phone_num)
            // Picks the toast context according to the host type
            val host: Any = this
            val toastContext: Context? = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.context
                else -> throw IllegalArgumentException("不支持该类型 " + javaClass.simpleName)
            }
            toastContext?.let { Toast.makeText(it, msg, Toast.LENGTH_LONG).show() }
            return
        }
        if (errorResult != null) {
            errorResult.showError(activity as RegistActivity)
        }
    }

    override fun showMessage(time: String) {

        // time is the countdown text; the button stays greyed and unclickable while it ticks.
        btn_requestCode?.disableClick(R.color.gray_nomal)
        btn_requestCode?.text = time
    }

    override fun showEmpty() {

        // Called when the countdown ends: restores the normal style and offers a resend.
        btn_requestCode?.enableClick(R.drawable.btn_common_style)
        btn_requestCode?.text = "重新发送验证码"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
