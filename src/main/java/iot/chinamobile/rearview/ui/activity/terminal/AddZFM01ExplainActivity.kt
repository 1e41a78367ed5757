/*
 * Explain screen for the WZFM01 model. It gives the base class a device image, two step texts, and
 * a next button labelled 扫描二维码 that starts a QR-only ZXing scan with ScanActivity as the capture
 * screen. It also turns off the extra setting button.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.ScanActivity
import com.google.zxing.integration.android.IntentIntegrator

class AddZFM01ExplainActivity : AddTerminalNoPresenterProxy() {
    override fun getDeviceImageRes(): Int
        = R.mipmap.ic_explain_zfm01

    override fun getExplainItems(): List<Pair<String,String>> {
        return listOf(
            "查找设备二维码" to "找到机身如图所示二维码",
            "扫描二维码" to "完成绑定"
        )

    }

    /**
     * The binder takes the button label and its click action.
     */
    override fun setNextButtonBinder(bindButtonBinder: (String, () -> Unit) -> Unit) {
        bindButtonBinder("扫描二维码"){
            // only activities and fragments can start the scanner
            val host: Any = this
            val activity = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.activity
                else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
            }
            if (activity != null) {
                // initiateScan starts the scanner for a result, so the scanned text returns to the
                // onActivityResult of the activity passed here.
                val intent =  IntentIntegrator(activity)
                intent.setCaptureActivity(ScanActivity::class.java)
                intent.setPrompt("")
                intent.setDesiredBarcodeFormats(*arrayOf("QR_CODE"))
                intent.setBeepEnabled(true)
                intent.initiateScan()
            }
        }
    }

    override fun setOtherSettingBinder(bindSettingButtonBinder: (Boolean, String, () -> Unit) -> Unit) {
        // Passes false with an empty label and a no-op action for the extra setting button.
        bindSettingButtonBinder(false,""){}
    }
}
