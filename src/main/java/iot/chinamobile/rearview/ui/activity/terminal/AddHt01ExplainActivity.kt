/*
 * Gives the binding steps, device image and button wiring for adding a terminal, as overrides the
 * base screen calls. The next-button action finds a host Activity and opens ScanActivity as a
 * QR-only zxing scan. The second button gets false, an empty label and a no-op callback.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.ui.activity.ScanActivity
import com.google.zxing.integration.android.IntentIntegrator

class AddHt01ExplainActivity : AddTerminalNoPresenterProxy() {

    /**
     * 说明词语
     */
    override fun getExplainItems(): List<Pair<String, String>> {
        // The steps match the other terminal's screen except for which function key opens the
        // settings list.
        return listOf(
                "打开车载终端" to "确保已插好4G通讯卡和TF卡",
                "点击终端任意功能键唤醒菜单" to "点击功能键1（“设置”）进入功能列表，选择“手机绑定”项，显示二维码",
                "扫描二维码" to "完成绑定"
        )
    }

    /**
     * 控件展示图片
     */
    override fun getDeviceImageRes(): Int = R.mipmap.ic_explain_ht01

    /**
     * A single shared no-op action for the second-button binder.
     */
    private object EmptyCallback : () -> Unit {
        override fun invoke() = Unit
    }

    /**
     * 设置‘下一步’按钮的信息
     */
    override fun setNextButtonBinder(binder: (String, () -> Unit) -> Unit) {
        binder("扫描二维码") {
            // 取得宿主 Activity：Activity 自身或 Fragment 所在的 Activity
            val host: Any = this@AddHt01ExplainActivity
            // A host that is neither AppCompatActivity nor Fragment makes the click throw
            // IllegalArgumentException.
            val activity: Activity? = when (host) {
                is AppCompatActivity -> host
                is Fragment -> host.activity
                else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
            }
            // When a Fragment host has no activity, the value is null and nothing is scanned.
            if (activity != null) {
                // The scan is limited to QR codes, with an empty prompt and a beep.
                IntentIntegrator(activity).apply {
                    setCaptureActivity(ScanActivity::class.java)
                    setPrompt("")
                    setDesiredBarcodeFormats(*arrayOf("QR_CODE"))
                    setBeepEnabled(true)
                }.initiateScan()
            }
        }
    }

    /**
     * 设置第二个按钮的信息
     */
    override fun setOtherSettingBinder(binder: (Boolean, String, () -> Unit) -> Unit) {
        binder(false, "", EmptyCallback)
    }
}
