/*
 * Runs a login screen that signs the user in with a phone number plus either a password or an SMS
 * code, switched by the cb_vCode checkbox. Text watchers and the CodeBox listener keep phoneEmpty,
 * passwordShort and smsCode current, and these decide whether the login button is enabled.
 * Pressing login first opens LoginCheckActivity for result with request code 100, and only a
 * RESULT_OK return sends the password or SMS request through the lazily built LoginPresenter2. The
 * presenter answers through the BaseResultLoadView callbacks: onRequestStart and onFinish toggle
 * the loading view, onSuccess routes a UserBean or a CodeResult, and onError2 shows a failure
 * notice.
 */
package iot.chinamobile.rearview.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.rengwuxian.materialedittext.MaterialEditText
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.CodeResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.LoginPWDRequest
import iot.chinamobile.rearview.model.bean.LoginSMSRequest
import iot.chinamobile.rearview.model.bean.SMSCodeRequest
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.widget.CodeBox
import iot.chinamobile.rearview.widget.LoadingView
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import unnamed.BaseResultLoadView
import unnamed.getError
import unnamed.LoginPresenter2
import unnamed.Logger
import unnamed.NavigationBarUtil
import unnamed.NoticeBar
import unnamed.ScreenUtils
import unnamed.UserHelper
import unnamed.disableClick
import unnamed.enableClick
import unnamed.goneView as hideView
import unnamed.isChinaMobileNumber
import unnamed.showView

class LoginActivity : CoroutineBaseActivity(), View.OnClickListener, BaseResultLoadView {

    /**
     * Picks the failure or success icon and style from the flag; both kinds stay for 2000 ms and
     * can be dismissed.
     */
    private fun showNotice(success: Boolean, message: String) {
        if (!success) {
            NoticeBar.with(this)
                    .setIcon(R.mipmap.noti_f)
                    .setDuration(2000)
                    .setDismissible(true)
                    .setText(message)
                    .showFailure()
        } else {
            NoticeBar.with(this)
                    .setIcon(R.mipmap.noti_s)
                    .setDuration(2000)
                    .setDismissible(true)
                    .setText(message)
                    .showSuccess()
        }
    }

    // Scrolls the login form up when the soft keyboard covers it and hides the logo meanwhile
    private fun adjustForKeyboard(root: View, subView: View) {
        // The listener runs on every layout pass of root and is never removed, so it re-checks the
        // keyboard each time the keyboard opens or closes.
        root.viewTreeObserver.addOnGlobalLayoutListener {
            ScreenUtils.screenHeight(this)

            val r = Rect()
            root.getWindowVisibleDisplayFrame(r)
            // Height of the root view that lies below the visible window frame, which is the part
            // the soft keyboard covers.
            val rootInvisibleHeight = root.rootView.height - r.bottom

            // Hidden heights of 200 or less count as no keyboard and reset the layout in the else
            // branch.
            if (rootInvisibleHeight > 200 ) {
                // Free space under the content absorbs part of the keyboard, so only the excess is
                // scrolled. For example, hidden 900, root 1800, subView 1200 and a 100 navigation
                // bar give 900 - 600 - 100 = 200.
                val srollHeight = rootInvisibleHeight - (root.height - subView.height) - NavigationBarUtil.getNavigationBarHeight(this)
                Logger.log(logTag, "rootInvisibleHeight = $rootInvisibleHeight  root.height = ${root.height} subView.height = ${subView.height}  KeyBoardUtils.getNavigationBarHeight = ${NavigationBarUtil.getNavigationBarHeight(this)} srollHeight = $srollHeight")
                // If the free space already covers the keyboard, nothing scrolls and the logo
                // stays visible.
                if (srollHeight > 0) {
                    root.scrollTo(0, srollHeight)
                    findViewById<LinearLayout>(R.id.root_logo).hideView()
                }
            } else {
                // Undoes any earlier scroll and brings the logo back once the keyboard is gone.
                root.scrollTo(0, 0)
                findViewById<LinearLayout>(R.id.root_logo).showView()
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // Watchers are attached before the mode and phone are set, so the later
        // fillPhoneFromIntent call runs the phone watcher.
        addInputWatchers()
        findViewById<ImageView>(R.id.iv_passVisible).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_regist).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forgetPassword).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_getCode).setOnClickListener(this)
        findViewById<LoadingView>(R.id.loading).hideView()

        val checkBox = findViewById<CheckBox>(R.id.cb_vCode)
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            val etTel = findViewById<MaterialEditText>(R.id.et_telNumber)
            val tvGetCode = findViewById<TextView>(R.id.tv_getCode)
            // Reserves right padding for the get-code label's current width plus 8dp, so typed
            // digits do not run under the label.
            etTel.setPaddings(0, 0, tvGetCode.width + ScreenUtils.dp2px(this, 8f), 0)

            if (isChecked) {
                showSmsLogin()
            } else {
                showPasswordLogin()
            }
            // The readiness rule depends on the mode, so it is re-evaluated after each switch.
            updateLoginButton(loginInputReady())
        }

        // A complete code enables login directly without calling loginInputReady, and an
        // incomplete one clears smsCode so the SMS login cannot submit a stale code.
        findViewById<CodeBox>(R.id.mCodeBox).setCompletedListener { pass, code ->
            if (pass) {
                updateLoginButton(true)
                smsCode = code
            } else {
                updateLoginButton(false)
                smsCode = ""
            }
        }

        findViewById<ImageView>(R.id.iv_wx).setOnClickListener {
            presenter.loginWeChat(this)
        }
        // Unchecking a box that is already unchecked does not fire its listener, so password mode
        // and both button states are applied explicitly.
        findViewById<CheckBox>(R.id.cb_vCode).isChecked = false
        showPasswordLogin()
        updateGetCodeButton(false)
        updateLoginButton(false)

        adjustForKeyboard(findViewById<LinearLayout>(R.id.root_login), findViewById<LinearLayout>(R.id.root_content))
        // A non-empty number from the intent sets phoneEmpty and may enable the get-code button
        // through the phone watcher.
        fillPhoneFromIntent()
    }

    private fun fillPhoneFromIntent() {
        val phone = intent.getStringExtra("phone_num")
        if (!phone.isNullOrEmpty()) {
            findViewById<MaterialEditText>(R.id.et_telNumber).setText(phone)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter's code timer so it does not keep running for a destroyed screen.
        presenter.stopTimer(this)
    }

    @SuppressLint("WrongConstant")
    fun showSmsLogin() {
        // In SMS mode the checkbox label offers the way back to password login, and the password
        // row and forgot link are hidden.
        findViewById<CheckBox>(R.id.cb_vCode).text = getString(R.string.login_by_pass)
        findViewById<TextView>(R.id.tv_getCode).visibility = View.VISIBLE
        findViewById<CodeBox>(R.id.mCodeBox).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_forgetPassword).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.root_pass).visibility = View.GONE
    }

    @SuppressLint("WrongConstant")
    fun showPasswordLogin() {
        findViewById<CheckBox>(R.id.cb_vCode).text = getString(R.string.login_by_sms)
        findViewById<TextView>(R.id.tv_getCode).visibility = View.GONE
        findViewById<CodeBox>(R.id.mCodeBox).visibility = View.GONE
        findViewById<TextView>(R.id.tv_forgetPassword).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.root_pass).visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        when (view) {
            // Each branch compares the clicked view with a freshly looked-up view, and the first
            // match wins.
            findViewById<ImageView>(R.id.iv_passVisible) -> {
                passwordVisible = !passwordVisible
                if (!passwordVisible) {
                    findViewById<ImageView>(R.id.iv_passVisible).setImageResource(R.mipmap.icn_notvisible)
                    findViewById<MaterialEditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    findViewById<ImageView>(R.id.iv_passVisible).setImageResource(R.mipmap.eye_icon)
                    findViewById<MaterialEditText>(R.id.et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                // Replacing the transformation method moves the caret, so it is put back at the
                // end of the password.
                findViewById<MaterialEditText>(R.id.et_password).setSelection(findViewById<MaterialEditText>(R.id.et_password).length());
            }
            findViewById<TextView>(R.id.tv_forgetPassword) -> {
                startActivity(Intent(this, ForgetPassActivity::class.java))
            }
            findViewById<TextView>(R.id.tv_regist) -> {
                startActivity(Intent(this, RegistActivity::class.java))
            }
            findViewById<Button>(R.id.btn_login) -> {
                // Login does not submit here; LoginCheckActivity must return RESULT_OK under
                // request code 100 first.
                startActivityForResult(Intent(this, LoginCheckActivity::class.java), 100)
            }
            findViewById<TextView>(R.id.tv_getCode) -> {
                val phone = findViewById<MaterialEditText>(R.id.et_telNumber).text.toString()
                // Sends whatever the phone field holds; the label is made clickable only when the
                // number passes isChinaMobileNumber.
                presenter.sendSmsCode(SMSCodeRequest(phoneNumber = phone))
            }
        }
    }

    /**
     * Starts false to match the masked password shown at launch.
     */
    private var passwordVisible = false

    private fun addInputWatchers() {
        findViewById<MaterialEditText>(R.id.et_telNumber).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // The login button needs a non-empty phone and, by mode, a password of at least
                    // 8 characters or a complete SMS code. Both flags start true, so the button
                    // stays disabled until both fields are edited.
                    phoneEmpty = s.isEmpty()
                    updateLoginButton(loginInputReady())
                    // The get-code label is enabled only for text that passes isChinaMobileNumber,
                    // whatever the login mode.
                    updateGetCodeButton(s.toString().isChinaMobileNumber())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<MaterialEditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // A password with fewer than 8 characters counts as short.
                    passwordShort = it.length < 8
                    // Checks only the phone and the password without looking at the mode; the
                    // password field is visible only in password mode.
                    updateLoginButton(!phoneEmpty && !passwordShort)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    var phoneEmpty: Boolean = true
    var passwordShort: Boolean = true

    /**
     * Example: phone filled, SMS mode and smsCode still empty give false. The same phone in
     * password mode with 8 characters gives true.
     */
    private fun loginInputReady() = !phoneEmpty &&
            if (findViewById<CheckBox>(R.id.cb_vCode).isChecked) smsCode.isNotEmpty() else !passwordShort

    private fun updateLoginButton(enable: Boolean) {
        if (enable) {
            findViewById<Button>(R.id.btn_login).enableClick(R.drawable.btn_common_style)
        } else {
            findViewById<Button>(R.id.btn_login).disableClick(R.color.gray_nomal)
        }
    }

    private fun updateGetCodeButton(enable: Boolean) {
        val getCode = findViewById<TextView>(R.id.tv_getCode)
        if (enable) {
            getCode.isClickable = true
            getCode.text = getCode.context.getString(R.string.get_verifyCode)
            getCode.setTextColor(getCode.resources.getColor(R.color.yellow_login))
        } else {
            // Disabling keeps the current text, so a countdown text set by onMessage stays
            // visible.
            getCode.isClickable = false
            getCode.setTextColor(getCode.resources.getColor(R.color.gray_nomal))
        }
    }

    /**
     * Shows the presenter's text on the get-code label and keeps the label unclickable while it is
     * shown.
     */
    override fun onMessage(time: String) {
        val getCode = findViewById<TextView>(R.id.tv_getCode)
        getCode.text = time
        updateGetCodeButton(false)
    }

    /**
     * Restores the get-code label text and colour and makes it clickable again.
     */
    override fun onLoaded() {
        updateGetCodeButton(true)
    }

    /**
     * Holds the last complete CodeBox code, or an empty string while the code is incomplete.
     */
    private var smsCode: String = ""
    override fun getLayoutId() : Int {
        return R.layout.activity_login
    }

    override fun onRequestStart() {
        findViewById<LoadingView>(R.id.loading).showView()
    }

    override fun onFinish() {
        findViewById<LoadingView>(R.id.loading).hideView()
    }

    override fun onSuccess(result: BaseResult?) {
        // A null result is ignored, and any type other than UserBean or CodeResult is only logged.
        result ?: return
        Logger.log(logTag, "$result")
        if (result is UserBean) {
            // A first login passes the UserBean to SetPassActivity, and this screen stays open.
            if (result.firstLogin) {
                Intent(this, SetPassActivity::class.java).run {
                    putExtra("userBean", result)
                    startActivity(this)
                }
            } else {
                // launch is called on the activity itself, so the coroutine runs in the scope
                // CoroutineBaseActivity provides.
                launch {
                    UserHelper.initUser(result) {
                        showNotice(true, "登录成功")
                        // The 500 ms delay leaves the success notice visible before Home opens and
                        // this screen finishes.
                        window.decorView.postDelayed({
                            Intent(this@LoginActivity, HomeActivity::class.java).run {
                                startActivity(this)
                                finish()
                            }
                        }, 500)
                    }
                }
            }
        } else if (result is CodeResult) {
            // A CodeResult means a code was sent, so the presenter's timer is started.
            presenter.startTimer(this)
        }
    }

    override fun onError2(result: ErrorResult?) {
        val message = if (result != null) {
            Logger.log(logTag, "$result")
            // Falls back to the network-error text when getError returns null.
            result.run { getError() } ?: "网络异常"
        } else {
            Logger.log(logTag, "失败且为空")
            "网络异常"
        }
        showNotice(false, message)
    }

    /**
     * Built on first use with this activity as its view, so the presenter's callbacks reach the
     * overrides above.
     */
    val presenter  : LoginPresenter2 by lazy { LoginPresenter2(this) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 from the login button is handled; any other code or a non-OK
        // result does nothing.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // The mode is read when the check returns, so switching modes during the check
                // changes which request is sent.
                if (findViewById<CheckBox>(R.id.cb_vCode).isChecked) {
                    presenter.loginBySms(LoginSMSRequest(phoneNumber = findViewById<MaterialEditText>(R.id.et_telNumber).text.toString(), verificationCode = smsCode))
                } else {
                    presenter.loginByPassword(LoginPWDRequest(phoneNumber = findViewById<MaterialEditText>(R.id.et_telNumber).text.toString(), password = findViewById<MaterialEditText>(R.id.et_password).text.toString() ))
                }

            }
        }
    }

    /**
     * Set by the first back press and cleared by a timer two seconds later.
     */
    var exitPending = false

    // Back has to be pressed twice within two seconds to leave the app
    @SuppressLint("WrongConstant")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                Toast.makeText(this, getString(R.string.exit_by_doubleclick), Toast.LENGTH_SHORT).show()
                exitPending = true
                // Each first press creates a new Timer whose task clears the flag after 2000 ms on
                // the timer's own thread.
                Timer().run {
                    schedule(object : TimerTask() {
                        override fun run() {
                            exitPending = false
                        }
                    }, 2000)
                }
            } else {
                finish()
                RearviewApplication.instance.exitApp()
            }
        }
        // super is never called and false is returned for every key, so the first back press does
        // not close this screen.
        return false
    }

    companion object
}
