/*
 * Lets the user pick one of four device models (HR01, HR05, HT01, WZFM01), each opening its own
 * explain screen, and handles results that come back to this activity. A QR result is parsed for
 * imei, sign and timestamp: the IMEI goes to scannedImei and the other two become bindRequest,
 * then the presenter looks the terminal up by IMEI. The presenter answers through onTheTerminal,
 * which uses both stored fields, so they must be assigned before getTerminalByImei is called, as
 * the code does. A 101 result carrying an IMEI extra takes the same lookup path.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.view.View
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.TerminalBindRequest
import iot.chinamobile.rearview.model.bean.TheTerminalResult
import unnamed.Hr05Connector
import unnamed.Logger
import com.google.zxing.integration.android.IntentIntegrator
import unnamed.TerminalPresenter2
import unnamed.TerminalResultView
import iot.chinamobile.rearview.R.id as ViewIds
import unnamed.bind
import unnamed.safeText as setSafeText

class AddTerminalSelectActivity : CoroutineMvpActivity<TerminalResultView, TerminalPresenter2<TerminalResultView>>(),
    TerminalResultView {
    companion object {
        /**
         * Request code 1000 + 123 = 1123; an OK result with this code re-enables Hr05Connector
         * reconnection in onActivityResult.
         */
        private var bindRequestCode = 1000 + 123
    }
    /**
     * IMEI from the latest valid scan, used by onTheTerminal to choose among the returned
     * terminals; it is empty until a scan has been parsed.
     */
    private var scannedImei: String?  = ""
    /**
     * Timestamp and sign from the latest valid scan, handed to the details screen; null until a
     * scan has been parsed.
     */
    private var bindRequest: TerminalBindRequest? = null

    override fun createPresenter(): TerminalPresenter2<TerminalResultView> {
        return TerminalPresenter2()
    }

    override fun getLayoutId() = R.layout.activity_add_terminal_select

    override fun initView() {
    }

    /**
     * The four rows share the deviceIv and nameTv ids, so each lookup is scoped to its own row
     * root.
     */
    override fun setupViews() {
        super.setupViews()

        findViewById<View>(ViewIds.hr01Root).let {
            it.findViewById<ImageView>(ViewIds.deviceIv).setImageResource(R.mipmap.ic_device_hr01)
            it.findViewById<TextView>(ViewIds.nameTv).setSafeText("和智行HR01")
            // The click resolves the host to an activity and throws IllegalArgumentException for
            // any other host type; a fragment with no activity attached does nothing.
            bind(it) {
                // only activities and fragments can host the explain screen
                val host: Any = this
                val activity = when (host) {
                    is AppCompatActivity -> host
                    is Fragment -> host.activity
                    else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                }
                if (activity != null) {
                    activity.startActivity(Intent(activity, AddHr01ExplainActivity::class.java))
                }
            }
        }
        findViewById<View>(ViewIds.hr05Root).let {
            it.findViewById<ImageView>(ViewIds.deviceIv).setImageResource(R.mipmap.ic_device_hr05)
            it.findViewById<TextView>(ViewIds.nameTv).setSafeText("和智行HR05")
            bind(it) {
                val host: Any = this
                val activity = when (host) {
                    is AppCompatActivity -> host
                    is Fragment -> host.activity
                    else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                }
                if (activity != null) {
                    activity.startActivity(Intent(activity, AddHr05ExplainActivity::class.java))
                }
            }
        }
        findViewById<View>(ViewIds.ht01Root).let {
            it.findViewById<ImageView>(ViewIds.deviceIv).setImageResource(R.mipmap.ic_device_ht01)
            it.findViewById<TextView>(ViewIds.nameTv).setSafeText("和智行HT01")
            bind(it) {
                val host: Any = this
                val activity = when (host) {
                    is AppCompatActivity -> host
                    is Fragment -> host.activity
                    else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                }
                if (activity != null) {
                    activity.startActivity(Intent(activity, AddHt01ExplainActivity::class.java))
                }
            }
        }

        findViewById<View>(ViewIds.zfm01Root).let {
            it.findViewById<ImageView>(ViewIds.deviceIv).setImageResource(R.mipmap.ic_zfm01)
            it.findViewById<TextView>(ViewIds.nameTv).setSafeText("追风马WZFM01")
            bind(it) {
                val host: Any = this
                val activity = when (host) {
                    is AppCompatActivity -> host
                    is Fragment -> host.activity
                    else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                }
                if (activity != null) {
                    activity.startActivity(Intent(activity, AddZFM01ExplainActivity::class.java))
                }
            }
        }
    }


    /**
     * With totalCount > 0, it picks the first terminal whose imei equals scannedImei; first throws
     * NoSuchElementException if none matches. The match is opened with request code 102 together
     * with the stored bindRequest.
     */
    override fun onTheTerminal(theTerminalResult: TheTerminalResult) {
        val totalCount = theTerminalResult.totalCount
        if (totalCount>0){
            val find = theTerminalResult.terminals.first {
                it.imei.equals(scannedImei)
            }
            TerminalDetailsActivity.startForResult(102,this,0,find,bindRequest)

        }else{
            val message = getString(R.string.terminal_no_match).toString()
            val host: Any = this
            val context = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.context
                else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
            }
            if (context != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }


    /*======================================
                 扫描二维码返回
    =======================================*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ZXing returns null here when requestCode is not its own scan code, so 101 and 1123
        // results skip this block and reach the when below.
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null) {
            // handle scan result
            scanResult.contents?.let { contents ->
                val host: Any = this
                val context = when (host) {
                    is AppCompatActivity -> host
                    is Fragment -> host.context
                    else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                }
                if (context != null) {
                    // All three keys must appear in the text. Otherwise the scan_rightCode toast
                    // is shown and no lookup starts.
                    if (contents.contains("imei=") && contents.contains("sign=") && contents.contains("timestamp=")){
                        // The contains check guarantees the key exists. For
                        // "imei=86&timestamp=5&sign=ab", this gives "86&timestamp=5&sign=ab", and
                        // then "86".
                        val substringAfter = contents.substringAfter("imei=")
                        val imei = substringAfter?.substringBefore("&")

                        // There is no split on "&", so sign is the rest of the string. In
                        // "imei=86&timestamp=5&sign=ab" it is "ab", but any parameter after sign
                        // would be included.
                        val sign = contents.substringAfter("sign=")
                        // In "imei=86&timestamp=5&sign=ab" this gives "5".
                        val timestamp = contents.substringAfter("timestamp=")?.substringBefore("&")
                        if (sign!=null && timestamp!=null) {

                            // toLong throws NumberFormatException when the timestamp text is not a
                            // plain integer, for example "5x".
                            bindRequest = TerminalBindRequest(timestamp.toLong(), sign)
                        }
                        Logger.log(logTag,"sign = "+sign)
                        // Stored before the lookup so onTheTerminal can match against it when the
                        // presenter answers.
                        this.scannedImei = imei
                        if (imei!=null){
                            presenter.getTerminalByImei(imei)
                        }
                    }else{
                        val message = context.getString(R.string.scan_rightCode)
                        val toastContext = when (host) {
                            is AppCompatActivity -> host
                            is Fragment -> host.context
                            else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
                        }
                        if (toastContext != null) {
                            Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

        }
        // This check runs after the scan handling whatever its outcome, and only for RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    // This path does not update scannedImei, so onTheTerminal matches against the
                    // IMEI from the last scan.
                    val imei = data?.getStringExtra("imei")

                    if (imei != null) {
                        presenter.getTerminalByImei(imei)
                    }
                }

                bindRequestCode -> {
                    // Sets the shared Hr05Connector flag to true so reconnection is allowed again.
                    Hr05Connector.canReconnect = true
                }
            }
        }
    }



    /**
     * A bind result gets no handling on this screen.
     */
    override fun onBindTerminal(bindTerminalResult: BindTerminalResullt) {
    }
}
