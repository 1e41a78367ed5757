/*
 * Shows the about screen through two overrides of the base activity's hooks: getLayoutId names the
 * layout, and initViews makes the title's back button close the screen, writes the version label,
 * and makes a tap on the name view show the app name through the debounced toaster.
 */
package iot.chinamobile.rearview.ui.activity.settings

import android.os.Bundle
import android.widget.TextView

import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity

import unnamed.AppConfig
import unnamed.AppUtils
import unnamed.DebouncedToaster
import iot.chinamobile.rearview.R.id as ViewIds

/**
 * 关于界面
 */
class AboutActivity : RearviewBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initViews() {
        super.initViews()
        val baseTitle = findViewById<BaseTitle>(ViewIds.mTitle)
        baseTitle.setOnBackClickListener {
            finish()
        }
        val versionTv = findViewById<TextView>(ViewIds.tv_version)
        // A version name of 1.2.0 gives the label V1.2.0.
        val version = "V${AppUtils.getVersionName(this)}"
        versionTv.text = version

        findViewById<TextView>(ViewIds.nameTv).setOnClickListener {
            DebouncedToaster.getInstance().show2(this, 5, AppConfig.appNameProvider(this))
        }
    }
}
