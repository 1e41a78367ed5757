/*
 * Shows a traffic web page in a WebView behind a loading dialog and hands payment links to outside
 * payment apps. The WebView client sends Alipay links to the Alipay SDK through payWithUrl, opens
 * WeChat pay links with an ACTION_VIEW intent, and lets all other links load in place. When the
 * Alipay flow ends, the screen simply closes. onCreate shows the loading dialog, and it is
 * dismissed when a page finishes or an SSL error cancels the load. The WebView keeps an app cache
 * in a webCache folder under the app's cache directory and loads with the default cache mode.
 */
package iot.chinamobile.rearview.ui.activity.traffic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.alipay.sdk.app.PayTask

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_traffic_in_web.*

import unnamed.AppUtils
import unnamed.Logger

class TrafficInWebActivity : RearviewBaseActivity() {
    /**
     * Evaluated on each call, so every load uses the intent's current h5Url extra.
     */
    private val h5UrlProvider: () -> String? = {
        intent.getStringExtra("h5Url")
    }
    private var awaitingPayReturn = false
    private var payStarted = false
    /**
     * The Alipay link stored by the first Alipay branch, for the h5Continue branch to send again.
     */
    private var pendingPayUrl = ""
    private val webClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, webUrl: String): Boolean {
            Logger.log("ALIPAY__", "reloadUrl======$webUrl")
            return when {
                // Returning true keeps the WebView from loading the Alipay link. Without Alipay
                // installed, the default handling lets the page load it.
                webUrl.startsWith("alipays://platformapi/startApp") || webUrl.startsWith("https://mclient.alipay.com/home") -> {
                    pendingPayUrl = webUrl
                    if (AppUtils.isAlipayInstalled(this@TrafficInWebActivity)) {
                        payWithUrl(pendingPayUrl)
                        true
                    } else {
                        showToast(this@TrafficInWebActivity, getString(R.string.no_alipay))
                        super.shouldOverrideUrlLoading(view, webUrl)
                    }
                }
                // The continue page sends the link saved in pendingPayUrl, not its own URL.
                webUrl.startsWith("https://mclient.alipay.com/h5Continue.htm?") -> {
                    if (AppUtils.isAlipayInstalled(this@TrafficInWebActivity)) {
                        payWithUrl(pendingPayUrl)
                        true
                    } else {
                        showToast(this@TrafficInWebActivity, getString(R.string.no_alipay))
                        super.shouldOverrideUrlLoading(view, webUrl)
                    }
                }
                // Returns true whether or not the app is installed, so a weixin link is never
                // loaded in the WebView.
                webUrl.startsWith("weixin://wap/pay?") -> {
                    if (AppUtils.isWeChatInstalled(this@TrafficInWebActivity)) {
                        awaitingPayReturn = true
                        val intent = Intent();intent.action = Intent.ACTION_VIEW;intent.data = Uri.parse(webUrl);startActivity(intent)
                    } else {
                        showToast(this@TrafficInWebActivity, getString(R.string.no_wechatPay))
                    }
                    true
                }
                else -> super.shouldOverrideUrlLoading(view, webUrl)
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling stops the load. The dialog is closed here too, so a refused page does not
            // leave it on screen.
            handler!!.cancel()
            dismissLoadingDialog()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Closes the dialog opened in onCreate. Later in-page loads finishing call this again.
            dismissLoadingDialog()
        }
    }

    companion object {
        fun start(activity: Activity, url: String) {
            // Only h5Url is passed, so this screen has no order id to hand on.
            activity.startActivity(Intent(activity, TrafficInWebActivity::class.java).apply {
                putExtra("h5Url", url)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        awaitingPayReturn = false
        payStarted = false
        // Stays up until the client's onPageFinished or onReceivedSslError dismisses it.
        showLoadingDialog(true)
        // Uses hardware layers from KITKAT onward and software layers on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webTraffic.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webTraffic.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun initViews() {
        super.initViews()
        setupWebView()
    }

    private fun setupWebView() {
        webTraffic.settings.run {
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            allowFileAccess = true
            domStorageEnabled = true
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            defaultZoom = WebSettings.ZoomDensity.MEDIUM
            defaultTextEncodingName = "UTF-8"
            allowContentAccess = true
            // The app cache goes in the folder from getWebCacheDir. LOAD_DEFAULT lets cached
            // content be used where the cache allows it.
            setAppCacheEnabled(true)
            setAppCachePath(getWebCacheDir());
            builtInZoomControls = true
            useWideViewPort = true
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
        }
        webTraffic.webViewClient = webClient
        Logger.debug("buyUrl() = ${h5UrlProvider()}")
        webTraffic.loadUrl(h5UrlProvider())
    }

    /**
     * Creates webCache under the app's cacheDir if it is absent and returns its absolute path for
     * the app cache.
     */
    private fun getWebCacheDir(): String {
        var dir = File(cacheDir, "webCache")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath;
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when {
            // Back first walks the WebView history. Only when there is none left does it leave the
            // screen.
            keyCode == KeyEvent.KEYCODE_BACK && webTraffic.canGoBack() -> {
                webTraffic.goBack()
                true
            }
            keyCode == KeyEvent.KEYCODE_BACK -> {
                // Finishing and then returning false lets the default back handling run as well.
                finish()
                false
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    // Shows a short toast through the given activity or fragment
    private fun showToast(target: Any, message: Any?) {
        val text = message.toString()
        // An activity is used directly. A fragment's context may be null, and then no toast is
        // shown. Other target types throw.
        val context: Context? = when (target) {
            is AppCompatActivity -> target
            is Fragment -> target.context
            else -> throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + target.javaClass.simpleName)
        }
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_traffic_in_web

    private fun payWithUrl(payUrl: String?) {
        awaitingPayReturn = true
        payStarted = true
        // A non-empty returnUrl finishes on the UI thread, and an empty one calls finish directly.
        // Either way the screen closes once the Alipay flow reports back.
        PayTask(this).payInterceptorWithUrl(payUrl, true) {
            val endUrl = it.returnUrl
            Logger.log("ALIPAY__", "endUrl = $endUrl")
            when {
                TextUtils.isEmpty(endUrl).not() -> {
                    runOnUiThread { finish() }
                }
                else -> finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView once the activity itself is destroyed.
        webTraffic.destroy()
    }
}
