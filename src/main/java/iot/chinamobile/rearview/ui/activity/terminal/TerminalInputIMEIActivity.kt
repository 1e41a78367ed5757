/*
 * Collects an IMEI typed by the user and returns it to the caller as the imei extra with
 * RESULT_OK.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Intent
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import kotlinx.android.synthetic.main.activity_rearview_input_number_layout.*
import unnamed.textOrEmpty

class TerminalInputIMEIActivity : RearviewBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_rearview_input_number_layout

    override fun initViews() {
        super.initViews()
        mTitle.setOnLeftRightClick({
            finish()
        }) {
            // Empty input, like the left button, finishes without setResult, so the caller gets
            // RESULT_CANCELED and no data.
            if (edit_imei.textOrEmpty.isNullOrEmpty()) {
                finish()
            } else {
                val data = Intent()
                data.putExtra("imei", edit_imei.textOrEmpty)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

}
