/*
 * Lets the user enter a verification code to bind the terminal named by the tuuid extra to the
 * current user, and reports success through a result screen. The presenter answers through the
 * ResponseBodyView callbacks. Start and finish show and hide the loading dialog, and a received
 * body starts the send-code countdown on tv_sendCode. Success opens PermissionResultActivity with
 * type 1, and an OK from that screen finishes this one with RESULT_OK.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Intent
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.ui.activity.HTMLActivity
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import kotlinx.android.synthetic.main.activity_no_master.*
import unnamed.AppConfig
import unnamed.TerminalCodePresenter
import unnamed.ResponseBodyView
import unnamed.UserHelper
import okhttp3.ResponseBody
import unnamed.disableClick
import unnamed.enableClick
import unnamed.nullToEmpty
import unnamed.onAfterTextChanged
import unnamed.showError

/**
 * 获取管理权限
 */
class RequestMasterPermissionActivity : RearviewBaseActivity(), ResponseBodyView {

    private val presenter by lazy { TerminalCodePresenter(this) }
    private val tuuid by lazy { intent.getStringExtra("tuuid") }

    override fun getLayoutId(): Int = R.layout.activity_no_master

    override fun onLoadingReset() {
        super.onLoadingReset()
        mTitle.setOnLeftClick {
            finish()
        }
        view_tutorial.setOnClickListener {
            HTMLActivity.start(this@RequestMasterPermissionActivity, "提升权限", AppConfig.upgradeUrl, false, true)
        }
        btn_ok.setOnClickListener {
            // When no current user is returned, the user UUID goes through nullToEmpty instead of
            // being null.
            presenter.bindTerminalCode(tuuid, UserHelper.getCurrentUser()?.userUUID.nullToEmpty(), edit_verifyCode.text.toString())
        }
        //初始化为不可用
        btn_ok.disableClick(R.color.gray_nomal)
        edit_verifyCode.onAfterTextChanged {
            // The button is usable only from four characters on: "123" leaves it grey, while
            // "1234" enables it.
            if (it.toString().length < 4) {
                btn_ok.disableClick(R.color.gray_nomal)
            } else {
                btn_ok.enableClick(R.drawable.btn_common_style)
            }
        }
        tv_sendCode.setOnClickListener {
            presenter.stopTerminalMonitor(tuuid)
        }
    }

    override fun onBodyReceived() {
        presenter.startSendCodeCountdown(this, tv_sendCode)
    }

    override fun onRequestStart() {
        showLoadingDialog()
    }

    override fun onFinish() {
        dismissLoadingDialog()
    }

    override fun onSuccess(body: ResponseBody?) {
        // Reuses the companion's stored requestCode so that onActivityResult can match the reply
        // from the result screen.
        PermissionResultActivity.launch(this, 1, requestCode)
    }

    override fun onError2(result: ErrorResult?) {
        result?.run {
            showError(this@RequestMasterPermissionActivity)
        }
    }

    override fun onActivityResult(reqCode: Int, resCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resCode, data)
        if (reqCode == requestCode && resCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {

        /**
         * Shared by every instance, this holds the code given to the latest launch call, or 0
         * before any call. It is used both as the request code for the result screen and as the
         * value checked on return.
         */
        private var requestCode: Int = 0

        /**
         * 使用管理员权限
         */
        fun launch(activity: Activity, tuuid: String, requestCode: Int) {
            this.requestCode = requestCode
            val intent = Intent(activity, RequestMasterPermissionActivity::class.java)
            intent.putExtra("tuuid", tuuid)
            activity.startActivityForResult(intent, requestCode)
        }

    }

}
