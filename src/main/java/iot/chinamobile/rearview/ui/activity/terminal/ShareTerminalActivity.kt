/*
 * Lets the user share the terminal given by the TUUID extra with another account, entered as a
 * phone number. The share button follows whether the input is valid, and a tap sends the number
 * through ShareMemberPresenter. The presenter's callbacks drive the loading dialog and the error
 * display, and on success they open PermissionResultActivity with type 0. When that screen returns
 * RESULT_OK, this one finishes with RESULT_OK as well.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Intent
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import kotlinx.android.synthetic.main.activity_share_permission.*
import unnamed.ShareMemberPresenter
import unnamed.ResultCallback
import okhttp3.ResponseBody
import unnamed.disableClick
import unnamed.enableClick
import unnamed.isChinaMobileNumber
import unnamed.onAfterTextChanged
import unnamed.showError

/**
 * 共享终端Activity
 */
class ShareTerminalActivity : RearviewBaseActivity(), ResultCallback<ResponseBody> {

    private val presenter by lazy { ShareMemberPresenter(this) }

    private val tuuid by lazy { intent.getStringExtra("TUUID") }

    override fun getLayoutId(): Int = R.layout.activity_share_permission

    override fun initViews() {
        super.initViews()
        // This is rechecked after every edit, so the button turns grey as soon as the text stops
        // passing isChinaMobileNumber.
        edit_account.onAfterTextChanged {
            //如果其不是一个合法手机号 ，分享按钮不可点击
            if (!it.toString().isChinaMobileNumber()) {
                btn_ok.disableClick(R.color.gray_nomal)
            } else {
                btn_ok.enableClick(R.drawable.btn_common_style)
            }
        }
        btn_ok.setOnClickListener {
            presenter.shareMember(tuuid, edit_account.text.toString())
        }
        mTitle.setOnLeftClick {
            finish()
        }
    }

    override fun onRequestStart() {
        showLoadingDialog()
    }

    override fun onFinish() {
        dismissLoadingDialog()
    }

    override fun onSuccess(body: ResponseBody?) {
        // Request code 18 here must equal the one checked in onActivityResult.
        PermissionResultActivity.launch(this, 0, 18)
    }

    override fun onError2(result: ErrorResult?) {
        // Nothing is shown when the error result is null.
        result?.run {
            showError(this@ShareTerminalActivity)
        }
    }

    override fun onActivityResult(reqCode: Int, resCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resCode, data)
        if (reqCode == 18 && resCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * This is a plain start, so the caller gets no result back. With launchForResult, by
         * contrast, the caller receives RESULT_OK once sharing is confirmed.
         */
        fun launch(activity: Activity, tuuid: String) {
            val intent = Intent(activity, ShareTerminalActivity::class.java)
            intent.putExtra("TUUID", tuuid)
            activity.startActivity(intent)
        }

        fun launchForResult(activity: Activity, tuuid: String, requestCode: Int) {
            val intent = Intent(activity, ShareTerminalActivity::class.java)
            intent.putExtra("TUUID", tuuid)
            activity.startActivityForResult(intent, requestCode)
        }

    }

}
