/*
 * Shows a privacy policy page in a WebView and lets the user accept or decline it. The
 * PrivacyVersion comes from the intent extra written by start. Accepting records its id through
 * the presenter and closes the screen. Declining resets the stored state, stops the app's services
 * and opens LoginActivity.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.PrivacyVersion

import kotlinx.android.synthetic.main.activity_privacy.*

import unnamed.PrivacyPresenterImpl
import unnamed.bind

class PrivacyActivity : RearviewBaseActivity() {

    /**
     * The presenter is built on first use by PrivacyPresenterFactory, which serves as the lazy
     * initializer.
     */
    private val privacyPresenter: PrivacyPresenterImpl by lazy(PrivacyPresenterFactory)
    private val privacyBean: PrivacyVersion? by lazy {
        intent.getParcelableExtra<PrivacyVersion>("tag_privacy")
    }


    override fun getLayoutId(): Int =
        R.layout.activity_privacy

    override fun initViews() {
        super.initViews()
        setupWebView()
        webView.loadUrl(privacyBean?.url)
        negativeTv.bind {
            privacyPresenter.resetPrivacy()
            RearviewApplication.instance.stopServices()
            startActivity(Intent(this,LoginActivity::class.java))
        }
        positiveTv.bind {
            // A missing bean is saved with id 0.
            privacyPresenter.savePrivacyState(privacyBean?.id ?: 0, true)
            finish()
        }
    }

    private fun setupWebView() {
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Only http and https links load inside the WebView, and any other scheme is
                // consumed without loading.
                return if (url.startsWith("http:") || url.startsWith("https:")) {
                    false
                } else {
                    true
                }
            }

            // Each page load shows the loading dialog until onPageFinished dismisses it.
            override fun onPageStarted(view: WebView?, s: String?, bitmap: Bitmap?) {
                super.onPageStarted(view, s, bitmap)
                showLoadingDialog()
            }

            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                dismissLoadingDialog()
            }
        }

        val webSettings = webView.settings
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript  
        webSettings.javaScriptEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN


        //自适应屏幕  
        webSettings.loadWithOverviewMode = true
        //设置自定义缩放  
        webSettings.setSupportZoom(false)
        webSettings.useWideViewPort = false
        //设置是否使用webview推荐的缩放工具  
        webSettings.builtInZoomControls = false

    }

    /**
     * Returns false for every key without calling super, so the default Activity key handling,
     * including back, is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return false
    }

    companion object {
        fun start(activity: Activity, privacyBean: PrivacyVersion) {
            val intent = Intent(activity, PrivacyActivity::class.java)
            // This key must match the one privacyBean reads.
            intent.putExtra("tag_privacy", privacyBean)
            activity.startActivity(intent)
        }
    }
}
