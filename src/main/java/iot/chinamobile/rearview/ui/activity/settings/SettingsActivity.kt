/*
 * Settings screen that wires each row to a screen or action, shows the app version, and loads the
 * cache size on a background dispatcher once the views are set up. Clearing the cache needs a
 * confirmation dialog, then shows a progress dialog while it clears and re-measures. The privacy
 * row fetches a privacy version through the presenter and opens its URL in an HTML page. Each
 * resume shows or hides the update badge from the update manager's stored result.
 */
package iot.chinamobile.rearview.ui.activity.settings

import android.app.ProgressDialog
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.PrivacyVersion
import iot.chinamobile.rearview.ui.activity.FeedbackActivity
import iot.chinamobile.rearview.ui.activity.HTMLActivity
import iot.chinamobile.rearview.ui.activity.RemoveAccountActivity
import iot.chinamobile.rearview.ui.activity.VersionActivity
import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppUtils
import unnamed.CacheManager
import unnamed.DialogManager
import unnamed.OtaUpdateManager
import unnamed.PrivacyPresenterImpl
import unnamed.UserHelper
import unnamed.goneView
import unnamed.showError
import unnamed.showView

class SettingsActivity : CoroutineBaseActivity() {

    private val dialogHelper by lazy { DialogManager(this) }
    /**
     * Only assigned in initViews; the clear action keeps its new size in a local of the same name.
     */
    private var cacheSize: String = "0K"

    // 清理缓存的进度dialog
    private val dialogClear by lazy { ProgressDialog.show(this, getString(R.string.tip), getString(R.string.clean_ing)) }

    private val presenter by lazy {
        PrivacyPresenterImpl(UserHelper.getMobile())
    }

    /**
     * Runs only as the confirm callback of the dialog opened by the clear-cache row.
     */
    private val clearCacheAction: () -> Unit = {
        launch {
            dialogClear.show()
            CacheManager.clearCache(this@SettingsActivity)
            // The size is re-measured after clearing; success is judged only by this string.
            val cacheSize = withContext(Dispatchers.Default) {
                CacheManager.getCacheSize(this@SettingsActivity)
            }
            findViewById<TextView>(R.id.tv_cache).text = cacheSize
            // A result of exactly "0K" counts as cleared; any other string, even a small size,
            // shows the failure toast.
            if (cacheSize == "0K") {
                Toast.makeText(this@SettingsActivity, getString(R.string.clear_success), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@SettingsActivity, getString(R.string.clear_fail), Toast.LENGTH_SHORT).show()
            }
            // Dismissed only after the size label and toast are updated.
            dialogClear.dismiss()
        }
    }
    override fun getLayoutId() = R.layout.activity_settings

    override fun initViews() {
        super.initViews()
        mTitle.setOnBackListener {
            finish()
        }

        tv_version.text = "V${AppUtils.getVersionName(this)}"

        launch {
            // Measured on Dispatchers.Default, then written to the label back in the launching
            // coroutine's context.
            cacheSize = withContext(Dispatchers.Default) {
                CacheManager.getCacheSize(this@SettingsActivity)
            }
            tv_cache.text = cacheSize
        }

        root_feedback.setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }

        root_about.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

        root_clear_cache.setOnClickListener {
            val msg = getString(R.string.clear_cache_all)
            dialogHelper.showCustomConfirmDialog(content = msg, doYes = clearCacheAction)
        }
        root_version.setOnClickListener {
            startActivity(Intent(this, VersionActivity::class.java))
        }
        root_privacy.setOnClickListener {
            // The four lambdas serve, in order, as the start, finish, error and success callbacks.
            presenter.getPrivacy(
                { showLoadingDialog() },
                { dismissLoadingDialog() },
                {
                    // A null error shows nothing.
                    it?.let { it1 -> it1.showError(this@SettingsActivity) }
                },
                { _, privacyVersion ->
                    openHtmlPage(getString(R.string.user_privacy), privacyVersion)
                }
            )
        }

        root_removeAccount.setOnClickListener {
            startActivity(Intent(this, RemoveAccountActivity::class.java))
        }
    }


    private fun openHtmlPage(title: String, version: PrivacyVersion) {
        HTMLActivity.start(this, title, version.url)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a result set while away is shown; a null result or a false
        // or null needUpdated hides the badge.
        if (OtaUpdateManager.getManager().updateResult?.needUpdated == true) {
            tv_update.showView()
        } else {
            tv_update.goneView()
        }
    }
}
