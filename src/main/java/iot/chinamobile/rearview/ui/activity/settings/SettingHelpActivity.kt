/*
 * Shows the settings help page in this screen's own WebView rather than starting HTMLActivity,
 * with a title bar whose back button closes the activity.
 */
package iot.chinamobile.rearview.ui.activity.settings

import android.os.Bundle
import android.webkit.WebView

import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import unnamed.toAssetFileUrl

class SettingHelpActivity : RearviewBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_help
    }

    // the settings help page the app ships under assets
    override fun initViews() {
        super.initViews()
        findViewById<BaseTitle>(R.id.mTitle).setOnBackClickListener { finish() }
        // This is the same settings.html asset that HelpActivity opens for its settings item,
        // turned into a URL by toAssetFileUrl.
        findViewById<WebView>(R.id.webView).loadUrl("settings.html".toAssetFileUrl())
    }
}
