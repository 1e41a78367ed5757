/*
 * Hosts a traffic-purchase web page in a WebView and hands its payment links to outside payment
 * flows. The WebView client checks each navigation. Alipay links go to the Alipay SDK's URL
 * interceptor through payWithUrl, WeChat pay links open through an ACTION_VIEW intent, and all
 * other links load in the page. Two flags, shared by the client, payWithUrl and onResume, record
 * which flow began. Coming back from the WeChat app therefore opens ActivieResultActivity for the
 * "orderUUID" extra and closes this screen. The page URL is the "h5Url" extra that start puts on
 * the intent.
 */
package iot.chinamobile.rearview.ui.activity.traffic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.alipay.sdk.app.PayTask

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity

import kotlinx.android.synthetic.main.activity_my_traffic.*

import unnamed.AppUtils
import unnamed.Logger

class TrafficH5PayActivity : RearviewBaseActivity() {
    /**
     * Spinning animation for the fresh button, built on first use. onPageFinished clears it, so it
     * only runs while a reload is in flight.
     */
    private val freshAnimation by lazy {
        val anim = AnimationUtils.loadAnimation(this, R.anim.anim_fresh)
        anim.interpolator = LinearInterpolator()
        anim
    }
    /**
     * The lambda reads the extra on each call instead of storing it, so both the first load and
     * every refresh use the intent's current h5Url.
     */
    private val h5UrlProvider: () -> String? = { intent.getStringExtra("h5Url") }
    /**
     * Set by both payment routes. Together with payStarted being false, it tells onResume that the
     * WeChat app was opened.
     */
    private var awaitingPayReturn = false
    /**
     * Only payWithUrl sets this. It keeps onResume from opening the result screen while the Alipay
     * callback decides the outcome.
     */
    private var payStarted = false
    /**
     * The Alipay link saved by the first Alipay branch, so the h5Continue branch can send it
     * again.
     */
    private var pendingPayUrl = ""
    private val webClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, webUrl: String): Boolean {
            Logger.log("ALIPAY__", "reloadUrl======$webUrl")
            return when {
                // Returning true stops the WebView from loading the link itself. If Alipay is not
                // installed, the default handling lets the page try to load it instead.
                webUrl.startsWith("alipays://platformapi/startApp") || webUrl.startsWith("https://mclient.alipay.com/home") -> {
                    pendingPayUrl = webUrl
                    if (AppUtils.isAlipayInstalled(this@TrafficH5PayActivity)) {
                        payWithUrl(pendingPayUrl)
                        true
                    } else {
                        showToast(this@TrafficH5PayActivity, getString(R.string.no_alipay))
                        super.shouldOverrideUrlLoading(view, webUrl)
                    }
                }
                // This continue page is never paid with its own URL. The link stored in
                // pendingPayUrl by the earlier branch is sent to the SDK.
                webUrl.startsWith("https://mclient.alipay.com/h5Continue.htm?") -> {
                    if (AppUtils.isAlipayInstalled(this@TrafficH5PayActivity)) {
                        payWithUrl(pendingPayUrl)
                        true
                    } else {
                        showToast(this@TrafficH5PayActivity, getString(R.string.no_alipay))
                        super.shouldOverrideUrlLoading(view, webUrl)
                    }
                }
                // This branch returns true in both cases, so the WebView never loads a weixin
                // link. If the app is missing, only the toast appears.
                webUrl.startsWith("weixin://wap/pay?") -> {
                    if (AppUtils.isWeChatInstalled(this@TrafficH5PayActivity)) {
                        awaitingPayReturn = true
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(webUrl)
                        startActivity(intent)
                    } else {
                        showToast(this@TrafficH5PayActivity, getString(R.string.no_wechatPay))
                    }
                    true
                }
                else -> super.shouldOverrideUrlLoading(view, webUrl)
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling refuses the page whose certificate failed, so that load stops.
            handler!!.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Stops the spin that the fresh button started. On the first load there is no
            // animation to clear.
            fresh.clearAnimation()
        }
    }

    companion object {
        fun start(activity: Activity, url: String, orderUuid: String) {
            // Both extras are read later: h5Url on every page load, and orderUUID when the result
            // screen opens.
            activity.startActivity(Intent(activity, TrafficH5PayActivity::class.java).apply { putExtra("h5Url", url) }.putExtra("orderUUID", orderUuid))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flags start cleared, so the first onResume after creation does not open the result
        // screen.
        awaitingPayReturn = false
        payStarted = false
    }

    override fun onResume() {
        super.onResume()
        // Back from the WeChat app without an Alipay flow: show the order result
        if (awaitingPayReturn && !payStarted) {
            val orderUuid = intent.getStringExtra("orderUUID")
            ActivieResultActivity.start(this@TrafficH5PayActivity, orderUuid, 0)
            finish()
        }
    }

    override fun initViews() {
        super.initViews()
        setupWebView()
        fresh.setOnClickListener {
            fresh.startAnimation(freshAnimation)
            // A refresh reloads the original h5Url rather than the current page, so any navigation
            // inside the WebView is lost.
            webTraffic.loadUrl(this.h5UrlProvider())
        }
        mTilte.setOnBackClick {
            // Sends the title's back button through onKeyDown, so it steps back through web
            // history before leaving the screen.
            onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        }
    }

    private fun setupWebView() {
        webTraffic.settings.run {
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            allowFileAccess = true
            domStorageEnabled = true
            defaultZoom = WebSettings.ZoomDensity.MEDIUM
            defaultTextEncodingName = "UTF-8"
            allowContentAccess = true
            // With no app cache and LOAD_NO_CACHE, every load fetches the page from the network
            // again.
            setAppCacheEnabled(false)
            builtInZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
        }
        webTraffic.webViewClient = webClient
        Logger.debug("buyUrl() = ${h5UrlProvider()}")
        webTraffic.loadUrl(h5UrlProvider())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when {
            // Back walks the WebView history first. Otherwise Back finishes the screen and false
            // lets default key handling run too. Other keys get default handling.
            keyCode == KeyEvent.KEYCODE_BACK && webTraffic.canGoBack() -> {
                webTraffic.goBack()
                true
            }
            keyCode == KeyEvent.KEYCODE_BACK -> {
                finish()
                false
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    // Shows a short toast through the given activity or fragment
    private fun showToast(target: Any, message: Any?) {
        val text = message.toString()
        // An activity is used as the context directly. A fragment can give a null context, and
        // then nothing is shown. Any other target type throws.
        val context: Context? = when (target) {
            is AppCompatActivity -> target
            is Fragment -> target.context
            else -> throw IllegalArgumentException("\u4e0d\u652f\u6301\u8be5\u7c7b\u578b " + target.javaClass.simpleName)
        }
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_traffic

    private fun payWithUrl(payUrl: String?) {
        awaitingPayReturn = true
        payStarted = true
        // The SDK gets the link and reports back through this callback. A non-empty returnUrl
        // means the flow reached a return page, so the result screen opens on the UI thread and
        // this one finishes. An empty returnUrl just closes the screen.
        PayTask(this).payInterceptorWithUrl(payUrl, true) {
            val endUrl = it.returnUrl
            Logger.log("ALIPAY__", "endUrl = $endUrl")
            when {
                TextUtils.isEmpty(endUrl).not() -> {
                    runOnUiThread {
                        val orderUuid = intent.getStringExtra("orderUUID")
                        ActivieResultActivity.start(this@TrafficH5PayActivity, orderUuid, 0)
                        finish()
                    }
                }
                else -> finish()
            }
        }
    }
}
