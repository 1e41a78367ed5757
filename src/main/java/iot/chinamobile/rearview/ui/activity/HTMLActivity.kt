/*
 * Shows a web page or a local file in a WebView, with the title, path and flags taken from Intent
 * extras set by start. The page loads once the views are set up. The refresh button reloads the
 * starting path, and back steps through the WebView history before closing. For remote content, a
 * loading dialog is shown from onCreate and again on each page start, and it is dismissed whenever
 * a page finishes.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import iot.chinamobile.rearview.R

import kotlinx.android.synthetic.main.activity_html.*

class HTMLActivity : RearviewBaseActivity() {
    lateinit var title: String
    lateinit var path: String

    // When true, the loading dialog is never shown, and a local page only ever triggers the
    // dismiss.
    private var isLocal: Boolean = false
    private var enableFresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are assigned before super.onCreate runs, so title and path are set before any
        // code that call triggers.
        title = intent.getStringExtra("title")
        path = intent.getStringExtra("path")
        isLocal = intent.getBooleanExtra("isLocal",false)
        enableFresh = intent.getBooleanExtra("enableFresh", false)
        super.onCreate(savedInstanceState)
        if(!isLocal) {
            showLoadingDialog(true)
        }
    }

    override fun initViews() {
        super.initViews()
        mTitle.setTitleText(title)
        // 显示右侧刷新按钮
        mTitle.showRightButton()
        // 设置点击事件：返回与刷新
        mTitle.setOnBackAndRightClickListener({ finish() }, {
            // 重新加载初始页面
            webView.loadUrl(path)
        })
        setupWebView()
        webView.loadUrl(path)
    }

    /**
     * 配置WebView基础设置与客户端行为，启用JS与控制缩放。
     */
    private fun setupWebView() {
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // Returns true, which blocks loading, for any scheme other than http or https, for
                // example "tel:10086" is not loaded, while "https:" URLs return false and load in
                // this WebView.
                return !url.startsWith("http:") && !url.startsWith("https:")
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                if(!isLocal) {
                    showLoadingDialog(true)
                }
            }

            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                super.onPageFinished(view, url)
                // The dialog is dismissed on every finish whether or not it was shown, so local
                // pages stay free of it.
                dismissLoadingDialog()
            }

        }
        webView.settings.apply {
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            setSupportZoom(false)
            useWideViewPort = false
            builtInZoomControls = false
        }
    }

    /**
     * 支持WebView返回按钮处理，优先页面回退而非退出Activity。
     */
    override fun finish() {
        // The title's back button and any other finish call go back one page while there is
        // history, and the activity closes only from the first page.
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.finish()
    }

    override fun getLayoutId() = R.layout.activity_html

    companion object {
        /**
         * Both flags default to false, so a caller that passes neither gets a remote page with the
         * loading dialog.
         */
        fun start(activity: Activity, title: String, filepath: String, isLocal: Boolean = false, enableFresh: Boolean = false) {
            val intent = Intent(activity, HTMLActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("path", filepath)
            intent.putExtra("isLocal",isLocal)
            intent.putExtra("enableFresh", enableFresh)
            activity.startActivity(intent)
        }
    }
}
