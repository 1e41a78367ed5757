/*
 * Guides the user through connecting the phone to an HR05 recorder's Wi-Fi access point, then
 * fetches binding data for it and opens the terminal details screen. On start it registers one
 * connection callback set with Hr05Connector and turns off automatic reconnection, then
 * auto-connects if DrSdk reports no connection. Connection callbacks switch the next button
 * between enabled and disabled and show retry dialogs. Once connected, the next button asks the
 * presenter for a bind key, whose result arrives in onBindSuccess or onBindError. onDestroy
 * restores reconnection and unregisters the callbacks.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast
import com.qihoo.dr.connector.camera511.DrSdk
import com.qihoo.dr.pojo.CameraAP
import com.qihoo.dr.task.listener.DeniedListener
import com.qihoo.dr.utils.DrToast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TerminalBindRequest
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.WifiActivity
import kotlinx.android.synthetic.main.activity_add_terminal_explain.*
import unnamed.TerminalBindContract
import unnamed.DeviceTerminalBindPresenter
import unnamed.CameraCallbacks
import unnamed.Hr05Connector
import unnamed.CameraApManager
import unnamed.CameraConnectListener
import unnamed.DialogManager
import unnamed.Logger
import unnamed.enableClick
import unnamed.disableClick

@SuppressLint("SetTextI18n")
class AddHr05ExplainActivity :
    AddTerminalExplainActivity<DeviceTerminalBindPresenter, TerminalBindContract.TerminalBindView>(),
    TerminalBindContract.TerminalBindView {


    /**
     * The two request codes are the only way onActivityResult tells a Wi-Fi picker result (1001)
     * from a terminal details result (1002).
     */
    companion object {
        private var wifiRequestCode = 1001
        private var terminalRequestCode = 1002
    }

    override fun createPresenter() = DeviceTerminalBindPresenter(this)
    private val dialogHelper by lazy { DialogManager(this) }

    private val hr05Tag = "Hr05_tag"

    /**
     * The Lazy is kept separately so onDestroy can check isInitialized without creating the
     * dialog. ProgressDialog.show builds and displays the dialog on first access.
     */
    private val dialogConnectLazy = lazy { ProgressDialog.show(this, getString(R.string.tip), getString(R.string.terminal_connecting)) }
    private val dialogConnect by dialogConnectLazy

    /*
    * 连接HR05回调
    * */
    private val hr05ConnectStatus by lazy {
        // Built once lazily so the same instance is passed to addStatusListener in initView and to
        // removeStatusListener in onDestroy.
        CameraCallbacks().apply {
            // The first access to dialogConnect creates and shows the dialog, so the later show
            // call only matters on repeat connections.
            onConnecting = {
                Logger.d(hr05Tag, "正在连接")
                dialogConnect?.show()
            }
            // A successful connection is the only callback that enables the next button, so
            // fetchBindKey becomes reachable.
            onConnectSuccess = { _, _ ->
                Logger.d(hr05Tag, "连接成功")
                dialogConnect.dismiss()
                nextBtn.text = getString(R.string.open_phone_wifi_connect)
                nextBtn.enableClick(R.drawable.btn_common_style)

            }
            // Every failure disables the next button. Each of the four known statuses shows its
            // own message with a retry that reopens the Wi-Fi picker. Any other status shows no
            // dialog.
            onConnectFail = { status, ap ->
                dialogConnect?.dismiss()
                nextBtn.text = getString(R.string.hr05_connected_no)
                nextBtn.disableClick(R.drawable.btn_common_press)
                when (status) {
                    CameraConnectListener.CONNECT_FAIL -> showRetryDialog(getString(R.string.hr05_connect_fail), "是否重连", {
                        startActivityForResult(Intent(this@AddHr05ExplainActivity, WifiActivity::class.java), wifiRequestCode)
                    }, {})

                    CameraConnectListener.STATUS_ERROR -> showRetryDialog(getString(R.string.hr05_status_error), "是否重连", {
                        startActivityForResult(Intent(this@AddHr05ExplainActivity, WifiActivity::class.java), wifiRequestCode)
                    }, {})

                    CameraConnectListener.NOT_FOUND -> showRetryDialog(getString(R.string.device_find_no), "是否重连", {
                        startActivityForResult(Intent(this@AddHr05ExplainActivity, WifiActivity::class.java), wifiRequestCode)
                    }, {})

                    CameraConnectListener.DISCONNECTED -> showRetryDialog(getString(R.string.wifi_connect_no), "是否重连", {
                        startActivityForResult(Intent(this@AddHr05ExplainActivity, WifiActivity::class.java), wifiRequestCode)
                    }, {})
                }
                Logger.d(hr05Tag, "连接失败  $ap")
            }
            // Tags not listed here are ignored. Only another_incoming_connection triggers an
            // action; the others just show a toast.
            onMessage = { tag, s ->
                when (tag) {
                    "first_connect_confirm" -> {
                        Toast.makeText(this@AddHr05ExplainActivity, "第一次连接，需要在记录仪上确认", Toast.LENGTH_SHORT).show()
                    }
                    "another_incoming_connection" -> { // 有用户连接设备
                        // Another phone trying to connect is rejected automatically, with no
                        // prompt to the user.
                        this@AddHr05ExplainActivity.denyAnotherConnect()
                    }
                    "notify_msg_unknown" -> { // 未知的内容
                        Toast.makeText(this@AddHr05ExplainActivity, s.toString(), Toast.LENGTH_SHORT).show()
                    }
                    "bt_video_snapshot" -> { // 录制视频完成视频信息
                        Toast.makeText(this@AddHr05ExplainActivity, "录制视频完成", Toast.LENGTH_SHORT).show()
                    }
                    "emr_video_start" -> {
                        Toast.makeText(this@AddHr05ExplainActivity, "触发紧急视频 录制开始", Toast.LENGTH_SHORT).show()
                    }
                    "emr_video_complete" -> {
                        Toast.makeText(this@AddHr05ExplainActivity, "紧急视频完成", Toast.LENGTH_SHORT).show()
                    }
                    "NOTIFY_CAMERA_EMERGENCY_VIDEO" -> {
                        Toast.makeText(this@AddHr05ExplainActivity, "紧急录像中", Toast.LENGTH_SHORT).show()
                    }

                }
            }
        }
    }

    private var camera: CameraAP? = null

    private var retryDialog: Dialog? = null

    private var hr05BindRequest: TerminalBindRequest? = null

    private var terminal: VehicleIntelligentTerminal? = null

    /**
     * Each pair holds a step title and its description for the explain list. There are three
     * steps: power on the device, check the light, then connect over Wi-Fi.
     */
    override fun getExplainItems(): List<Pair<String, String>> {
        return listOf(
                Pair(getString(R.string.open_device), getString(R.string.insure_enable_4g)),
                Pair(getString(R.string.insure_open_device), getString(R.string.green_light_open)),
                Pair(getString(R.string.open_phone_wifi_connect), getString(R.string.hr05_connect_eg))
        )
    }

    /**
     * The label starts as the not-connected text. The click fetches the bind key only when DrSdk
     * reports a live connection; otherwise it only shows a toast.
     */
    override fun setNextButtonBinder(param: (String, () -> Unit) -> Unit) {
        param(getString(R.string.hr05_connected_no)) {
            if (DrSdk.isConnect()) {
                (presenter as DeviceTerminalBindPresenter).fetchBindKey()
            } else {
                Toast.makeText(this, getString(R.string.hr05_connected_no), Toast.LENGTH_SHORT).show()
            }

        }
    }


    /**
     * Opens the Wi-Fi picker under wifiRequestCode, so the chosen access point comes back in
     * onActivityResult.
     */
    override fun setOtherSettingBinder(param: (Boolean, String, () -> Unit) -> Unit) {
        param(true, "前往设置Wi-Fi >") {
            startActivityForResult(Intent(this@AddHr05ExplainActivity, WifiActivity::class.java), wifiRequestCode)
        }
    }

    /**
     * Dismisses any retry dialog still showing before creating the new one, so at most one is
     * visible. The stored reference lets onDestroy close it.
     */
    private fun showRetryDialog(str: String, str1: String, doAction: () -> Unit, setOnCancelListener: () -> Unit) {
        if (retryDialog?.isShowing == true) retryDialog?.dismiss()
        retryDialog =
                dialogHelper.showCustomConfirmDialog(
                        str,
                        str1,
                        doYes = doAction, onCancel = setOnCancelListener
                )
    }

    /**
     * The result is reported only through a toast. Success or failure does not change the screen's
     * state.
     */
    private fun denyAnotherConnect() {
        DrSdk.deniedAnotherConnect(object : DeniedListener {
            override fun onSuccess() {
                DrToast.showToast("拒绝其他人连接成功")
            }

            override fun onError(errorMsg: String) {
                DrToast.showToast("拒绝其他人连接失败 " + errorMsg)
            }
        })

    }


    /**
     * The retry queries the terminal by IMEI again instead of reconnecting to Wi-Fi.
     */
    override fun onUnbindError(errorResult: ErrorResult) {
        showRetryDialog("获取设备信息失败", "是否重新获取",
                { (presenter as DeviceTerminalBindPresenter).getTerminalByImei() },
                {})
    }

    /**
     * A failed signature request is retried through the Wi-Fi picker, which leads to a reconnect.
     */
    override fun onBindError(errorResult: ErrorResult) {
        showRetryDialog("HR05获取签名失败", "是否重连", {
            startActivityForResult(Intent(this@AddHr05ExplainActivity, WifiActivity::class.java), wifiRequestCode)
        }, {})
    }

    override fun initView() {
        super.initView()
        // Automatic reconnection stays off while this screen is open and is turned back on in
        // onDestroy.
        Hr05Connector.canReconnect = false
        Hr05Connector.addStatusListener(hr05ConnectStatus)
        // 初始化的时候判断是否已经连接HR05
        if (DrSdk.isConnect()) {
            nextBtn.text = getString(R.string.open_phone_wifi_connect)
            nextBtn.enableClick(R.drawable.btn_common_style)
        } else {
            nextBtn.text = getString(R.string.hr05_connected_no)
            nextBtn.disableClick(R.drawable.btn_common_press)
        }
        // Auto-connect runs only when there is no connection yet. It uses whatever access point
        // checkCameraAp reports, without user selection.
        if (!DrSdk.isConnect()) {
            CameraApManager.checkCameraAp(RearviewApplication.context) { camera ->
                Hr05Connector.connectDevice(camera, null, true)
            }
        }
    }

    /**
     * Both values are stored before navigating. The details screen opens only if both are
     * non-null, and it reports back under terminalRequestCode.
     */
    override fun onBindSuccess(signResult: TerminalBindRequest, terminal: VehicleIntelligentTerminal) {
        Toast.makeText(this, "获取终端信息成功", Toast.LENGTH_SHORT).show()
        this.hr05BindRequest = signResult
        this.terminal = terminal
        this.terminal?.let { terminal ->
            hr05BindRequest?.let { bindRequest ->
                TerminalDetailsActivity.startForResult(terminalRequestCode, this@AddHr05ExplainActivity, 0, terminal, bindRequest)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == wifiRequestCode) {
                // WifiActivity returns the chosen access point as a Serializable under the "data"
                // extra.
                camera = intent?.getSerializableExtra("data") as CameraAP
                if (DrSdk.isConnect()) {
                    val cameraInfo = DrSdk.getCamera()
                    // A new connection starts only if the picked AP differs from the connected
                    // one. For example, connected to MAC A and picking A just enables the button;
                    // picking B calls connectDevice(B).
                    if (cameraInfo?.getMac() != camera?.getMac()) {
                        camera?.let { camera ->
                            Hr05Connector.connectDevice(camera, null, true)
                        }
                    } else {
                        nextBtn.text = getString(R.string.open_phone_wifi_connect)
                        nextBtn.enableClick(R.drawable.btn_common_style)
                    }
                } else {
                    camera?.let { camera ->
                        Hr05Connector.connectDevice(camera, null, true)
                    }
                }
            } else if (requestCode == terminalRequestCode) {
                // Returning OK from the details screen means binding finished, so the app moves on
                // to the home screen.
                startActivity(Intent(this, HomeActivity::class.java))
            }
        }
    }

    override fun getDeviceImageRes() = R.mipmap.ic_explain_hr05

    override fun onDestroy() {
        // Dialogs are dismissed before super.onDestroy. The isInitialized check avoids creating,
        // and thereby showing, a progress dialog only to close it.
        if (dialogConnectLazy.isInitialized()) dialogConnect.dismiss()
        retryDialog?.dismiss()
        super.onDestroy()
        // Restoring reconnection and removing the listener after this point stops the shared
        // connector from calling back into this destroyed activity's views.
        Hr05Connector.canReconnect = true
        Hr05Connector.removeStatusListener(hr05ConnectStatus)
    }

}
