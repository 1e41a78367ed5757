/*
 * Shows a confirmation screen whose texts and icon depend on the integer TYPE extra. When the user
 * taps OK, it hands RESULT_OK back to whoever started it. Callers start it with launch, so that
 * result reaches their onActivityResult.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Intent
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import kotlinx.android.synthetic.main.activity_add_member_result.*
import unnamed.goneView
import unnamed.showView

class PermissionResultActivity : RearviewBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_add_member_result

    override fun initViews() {
        super.initViews()
        // A missing TYPE reads as 0. Values other than 0, 1 or 2 match no branch and leave the
        // layout's own texts and icon in place.
        when (intent.getIntExtra("TYPE", 0)) {
            0 -> {
                tv_result.showView()
                tv_sub.showView()
                tv_result.text = getString(R.string.send_share_success)
                tv_sub.text = getString(R.string.waitting_other_confirm)
            }
            1 -> {
                tv_result.showView()
                // Only this case hides the second line, since it sets just one message.
                tv_sub.goneView()
                tv_result.text = getString(R.string.be_master_verify_pass)
            }
            2 -> {
                tv_result.showView()
                tv_sub.showView()
                tv_result.text = getString(R.string.newpass_changing)
                tv_sub.text = getString(R.string.use_newpass_later)
                iv_status.setImageResource(R.mipmap.icon_wifi_waiting)
            }
        }
        btn_ok.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * The default requestCode of 0 is what the caller's onActivityResult must check for if it
         * passes none.
         */
        fun launch(activity: Activity, type: Int, requestCode: Int = 0) {
            val intent = Intent(activity, PermissionResultActivity::class.java)
            intent.putExtra("TYPE", type)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
