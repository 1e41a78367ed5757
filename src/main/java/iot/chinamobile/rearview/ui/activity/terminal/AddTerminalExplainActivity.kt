/*
 * Drives the explanation screen shown when adding a terminal: subclasses supply the explanation
 * rows, the device image and the wiring for the next button and the optional setting link. A
 * scanned code carrying imei, timestamp and sign, or an IMEI returned with result code 101, is
 * stored and then looked up among this account's terminals. A match opens TerminalDetailsActivity
 * with the stored bindRequest; otherwise a toast is shown.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.content.Intent
import android.view.View
import android.widget.Toast
import android.support.v7.widget.LinearLayoutManager
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.TerminalBindRequest
import iot.chinamobile.rearview.ui.adapters.ExplainAdapter
import java.util.TreeMap
import kotlinx.android.synthetic.main.activity_add_terminal_explain.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.CloudApiFactory
import unnamed.CoroutinePresenter
import unnamed.LoadingView3
import unnamed.Logger
import unnamed.RearApi
import unnamed.RequestSigner
import com.google.zxing.integration.android.IntentIntegrator
import unnamed.ViewClickBinder
import unnamed.awaitResponse
import unnamed.tryNetWork as tryNetwork

// 添加终端时的介绍页面的抽象基类
abstract class AddTerminalExplainActivity<P : CoroutinePresenter<V>, V : LoadingView3>() : CoroutineMvpActivity<V, P>() {

    private val adapter by lazy { ExplainAdapter(this) }

    /**
     * Created on first use, which is the first lookup; open so subclasses can supply another API.
     */
    open val apiWithToken: RearApi by lazy { CloudApiFactory().createCloudApiWithToken() }
    /**
     * Kept so onDestroy can cancel a lookup that is still running.
     */
    private var lookupJob: Job? = null

    /**
     * Holds the signed scan's timestamp and sign, or null when the IMEI arrived without a
     * signature; it is passed on with the matched terminal.
     */
    var bindRequest: TerminalBindRequest? = null
        private set
    var imei: String? = null
        private set

    override fun initView() {
        super.initView()
        explainList.adapter = adapter
        explainList.layoutManager = LinearLayoutManager(this)
        adapter.setData(getExplainItems() as MutableList<Pair<String, String>>)
        deviceIv.setImageResource(getDeviceImageRes())

        // The subclass calls the given lambda with a label and a click action, and the base
        // applies both to nextBtn.
        setNextButtonBinder { s, f ->
            nextBtn.text = s
            ViewClickBinder.bind(nextBtn, f)
        }

        setOtherSettingBinder { show, text, f ->
            if (show) {
                otherSettingTv.run {
                    visibility = View.VISIBLE
                    setText(text)
                    ViewClickBinder.bind(this, f)
                }
            } else {
                otherSettingTv.visibility = View.GONE
            }
        }
    }

    abstract fun setNextButtonBinder(binder: (String, () -> Unit) -> Unit)

    abstract fun setOtherSettingBinder(binder: (Boolean, String, () -> Unit) -> Unit)

    abstract fun getExplainItems(): List<Pair<String, String>>

    abstract fun getDeviceImageRes(): Int

    private fun getTerminalByImei(imei: String) {
        //查询该终端是否为本账号下终端
        val parameter = mutableMapOf<String, Any>(

            "currentPage" to 1,
            "pageSize" to 10,
            "imei" to imei
        )
        // TreeMap orders the keys, so the signer sees currentPage, imei, pageSize in that order.
        val d = TreeMap<String, Any>()
        d.putAll(parameter)
        // MainScope runs on the main thread, so the loading view and the toast can be touched
        // directly.
        lookupJob = MainScope().launch {
            showLoading()
            tryNetwork({
                val response = apiWithToken.getTerminals(RequestSigner.sign(d)).awaitResponse()
                hideLoading()
                if (response.totalCount > 0) {
                    // Matches by substring against the IMEI stored before the lookup; first throws
                    // NoSuchElementException if no returned terminal contains it.
                    val terminal = response.terminals.first { it.imei?.contains(this@AddTerminalExplainActivity.imei!!) == true }
                    TerminalDetailsActivity.startForResult(0, this@AddTerminalExplainActivity, 0, terminal, bindRequest)
                } else {
                    Toast.makeText(this@AddTerminalExplainActivity, R.string.terminal_no_match, Toast.LENGTH_LONG).show()
                }
            }, { exception ->
                hideLoading()
                showError(exception)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ScanActivity hands on the IMEI typed in TerminalInputIMEIActivity with result code 101 (no signature)
        if (resultCode == 101) data?.getStringExtra("imei")?.let { this.imei = it; bindRequest = null; getTerminalByImei(it) }
        // ZXing returns null here for request codes that are not its own scan code.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        result?.contents?.let { scanResult ->
            if (scanResult.contains("imei=") && scanResult.contains("sign=") && scanResult.contains("timestamp=")) {
                // For "imei=123&timestamp=456&sign=abc" this gives imei "123", timestamp 456 and
                // sign "abc"; sign takes all text after "sign=".
                val imei = scanResult.substringAfter("imei=").substringBefore("&")
                // Everything after "sign=" is taken, so sign must be the last field.
                val sign = scanResult.substringAfter("sign=")
                val timeStamp = scanResult.substringAfter("timestamp=").substringBefore("&")
                // toLong throws NumberFormatException when the timestamp is not a whole number.
                bindRequest = TerminalBindRequest(timeStamp.toLong(), sign)
                Logger.d(logTag, "sign = $sign")
                this.imei = imei
                getTerminalByImei(imei)
            } else {
                Toast.makeText(this, getString(R.string.scan_rightCode), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending lookup from calling back into a destroyed activity.
        lookupJob?.cancel()
    }

    override fun getLayoutId() = R.layout.activity_add_terminal_explain
}
