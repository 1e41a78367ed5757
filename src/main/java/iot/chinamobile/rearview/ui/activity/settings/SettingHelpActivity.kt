package iot.chinamobile.rearview.ui.activity.settings

import android.os.Bundle

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity

/**
 * Supplies only the layout; all behaviour comes from RearviewBaseActivity.
 */
class SettingHelpActivity : RearviewBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_help
    }
}
