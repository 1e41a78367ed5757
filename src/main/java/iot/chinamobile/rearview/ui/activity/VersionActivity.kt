/*
 * Shows the app's version name and, on a tap, asks OtaUpdateManager to check for an update,
 * passing this activity both as context and as the ProgressView that receives the result
 * callbacks. The loading callbacks toggle the manager's shared forceUpdateFlag, while showLoading
 * and showError report by toast; the success, warning and message callbacks do nothing.
 */
package iot.chinamobile.rearview.ui.activity

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import iot.chinamobile.rearview.R
import kotlinx.android.synthetic.main.activity_version.*
import unnamed.AppUtils
import unnamed.OtaUpdateManager
import unnamed.ProgressView

class VersionActivity:RearviewBaseActivity() ,ProgressView{
    override fun showSuccess(path: String) {
    }

    override fun showWarning(url: String) {
    }

    override fun showLoading() {
        val toast = getString(R.string.this_is_lastversion)
        // The context comes from whichever type check matches first; a Fragment's context can be
        // null, and then no toast is shown.
        val context: Context?
        if (this is AppCompatActivity) {
            context = this
        } else if ((this as Any) is Fragment) {
            context = (this as Any as Fragment).context
        } else {
            throw IllegalArgumentException("不支持该类型 " + this.javaClass.simpleName)
        }
        if (context != null) Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
        // Cleared here; hideLoading sets the shared flag back to true.
        OtaUpdateManager.forceUpdateFlag = false
    }

    override fun hideLoading() {
        OtaUpdateManager.forceUpdateFlag = true
    }

    override fun showMessage(url: String) {

    }

    override fun showError(throwable: Throwable) {
        val toast = getString(R.string.checkUpdate_fail)
        val context: Context?
        if (this is AppCompatActivity) {
            context = this
        } else if ((this as Any) is Fragment) {
            context = (this as Any as Fragment).context
        } else {
            throw IllegalArgumentException("不支持该类型 " + this.javaClass.simpleName)
        }
        if (context != null) Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }

    override fun setupViews() {
        super.setupViews()
        mTitle.setOnBackClickListener {
           finish()
        }
        // For a version name such as 1.2.0 the label reads V1.2.0.
        tv_currentVersion.text  = "V"+ AppUtils.getVersionName(this)
        tv_checkVersion.setOnClickListener{
            OtaUpdateManager.getManager().checkUpdateWithListener(this,this)
        }
    }

    override fun getLayoutId(): Int {
      return R.layout.activity_version
    }
}
