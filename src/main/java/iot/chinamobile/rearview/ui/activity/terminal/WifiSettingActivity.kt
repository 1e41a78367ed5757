/*
 * Collects a Wi-Fi password for one terminal, which is passed in the intent under "TERMINAL", and
 * sends it through WifiConfigPresenter. The confirm button is enabled only once the password has 8
 * or more characters. On success the activity finishes and opens PermissionResultActivity with 2.
 * start is the entry point that supplies the terminal extra.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Intent
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import kotlinx.android.synthetic.main.activity_wifi_setting.*
import unnamed.ResultCallback
import unnamed.WifiConfigPresenter
import okhttp3.ResponseBody
import unnamed.disableClick
import unnamed.enableClick
import unnamed.getTerminalShowName
import unnamed.onAfterTextChanged
import unnamed.showError

class WifiSettingActivity : RearviewBaseActivity(), ResultCallback<ResponseBody> {

    private val presenter by lazy { WifiConfigPresenter(this) }
    /**
     * The extra must be set, as start does, because initViews dereferences the terminal directly.
     */
    private val terminal by lazy { intent.getParcelableExtra<VehicleIntelligentTerminal>("TERMINAL") }

    override fun getLayoutId(): Int =
        R.layout.activity_wifi_setting

    override fun initViews() {
        super.initViews()
        mTitle.setOnBackClickListener { finish() }
        nameTv.text = terminal.getTerminalShowName()
    }

    override fun onLoadingReset() {
        super.onLoadingReset()
        // For example, "" or "abc" (length 3) keeps the button disabled, while "abcdefgh" (length
        // 8) enables it.
        ed_pass.onAfterTextChanged {content->
            if(content.isNullOrEmpty()){
                tv_ok.disableClick(R.color.gray_nomal)

            }else if(content.length>=8){
                tv_ok.enableClick(R.drawable.btn_common_style)
            }else{
                tv_ok.disableClick(R.color.gray_nomal)
            }
        }
        tv_ok.setOnClickListener {
            val tuuid=terminal.terminalUUID
            // A terminal with a null UUID makes the click do nothing.
            if(tuuid!=null){
                presenter.configureWifi(tuuid,ed_pass.text.toString())
            }
        }
        // The button starts disabled and stays that way until the text listener sees 8 or more
        // characters.
        tv_ok.disableClick(R.color.gray_nomal)
    }

    override fun onRequestStart() {
        showLoadingDialog()
    }

    override fun onFinish() {
        dismissLoadingDialog()
    }

    override fun onSuccess(result: ResponseBody?) {
        // The current screen closes and the result screen takes its place.
        finish()
        PermissionResultActivity.launch(this, 2)
    }

    override fun onError2(errorResults: ErrorResult?) {
        errorResults?.showError(this)
    }
    companion object {

        fun start(activity: Activity, tuuid: VehicleIntelligentTerminal) {
            with(Intent(activity, WifiSettingActivity::class.java)) {
                // Uses the same "TERMINAL" key that the lazy terminal reads.
                putExtra("TERMINAL", tuuid)
                activity.startActivity(this)
            }
        }
    }
}
