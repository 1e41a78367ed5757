/*
 * Connects the phone to a camera's Wi-Fi access point through DrSdk and reports each outcome to
 * registered CameraCallbacks. connectDevice may wait for a running operation and log out an
 * existing session. It then hands either a given AP or the currently joined Wi-Fi network to
 * WifiConnectCallback, which connects directly or asks for a password in a dialog. SDK connection
 * events reach listeners through CameraConnectListener, while local outcomes are broadcast by the
 * nested objects, all as codes on onConnectFail. init must run first because the Wi-Fi checks and
 * dialogs read the context it stores.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.support.v7.app.AlertDialog
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.qihoo.dr.CameraAPMonitor
import com.qihoo.dr.CameraConnectCallback
import com.qihoo.dr.WIFI_AP_STATE
import com.qihoo.dr.connector.camera511.DrSdk
import com.qihoo.dr.pojo.Camera
import com.qihoo.dr.pojo.CameraAP
import com.qihoo.dr.pojo.RemoteControlAction
import com.qihoo.dr.task.listener.RemoteControlListener
import com.qihoo.dr.utils.DrToast
import com.yalantis.ucrop.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The singleton keeps the Context from init in a field for its whole lifetime, and the annotation
 * silences lint's warning about that.
 */
@SuppressLint("StaticFieldLeak")
object Hr05Connector : CoroutineScope by MainScope() {

    private const val logTag = "HR05_"
    /**
     * Every broadcast here iterates this list, and init empties it.
     */
    private val statusListeners: MutableList<CameraCallbacks> = mutableListOf()

    /**
     * Reading this before init throws UninitializedPropertyAccessException, so init must precede
     * any Wi-Fi check.
     */
    private lateinit var context: Context
    /**
     * Each connectDevice call overwrites this at once, and it is copied into terminal only just
     * before connecting. If call A with T1 is waiting and call B with T2 arrives, A later connects
     * with T2.
     */
    private var pendingTerminal: VehicleIntelligentTerminal? = null
    private var terminal: VehicleIntelligentTerminal? = null
    /**
     * Built on first access with the value terminal holds then. isBusy reaches this before
     * connectDevice assigns terminal, and later reassignments of terminal do not reach the already
     * built listener.
     */
    private val connectProxy by lazy { CameraConnectListener(statusListeners, terminal) }
    /**
     * Creating this registers it with DrSdk and forces connectProxy to be built.
     */
    private val connect by lazy { WifiConnectCallback() }
    /**
     * Set by logout and cleared by RemoteControlCallback or disconnect; isBusy combines it with
     * the proxy's connecting state.
     */
    private var operating = false
    var isOperating: Boolean
        get() = operating
        set(value) { operating = value }

    /**
     * Automatic (non-manual) connectDevice calls do nothing unless this is true.
     */
    var canReconnect: Boolean = false

    fun init(context: Context) {
        this.context = context
        statusListeners.clear()
        // The listener list is emptied, so listeners added before init are dropped.
        DrSdk.init(false, context)
    }

    fun isProxyConnected() = connectProxy.connecting
    fun isBusy() = isProxyConnected() || isOperating

    /**
     * Clears only the local busy flags and sends nothing to the SDK.
     */
    fun disconnect() {
        connectProxy.connecting = false
        isOperating = false
    }


    fun addStatusListener(listener: CameraCallbacks) {
        statusListeners.add(listener)
    }

    fun removeStatusListener(listener: CameraCallbacks) {
        statusListeners.remove(listener)
    }

    /**
     * With ap null, the AP is derived from the joined Wi-Fi network. The manual and reconnect
     * paths run the same steps: wait while busy, log out if DrSdk reports a connection, then
     * connect.
     */
    fun connectDevice(
        ap: CameraAP? = null,
        terminal: VehicleIntelligentTerminal?,
        isManual: Boolean = false
    ) {
        pendingTerminal = terminal
        if (isManual) {
            if (isBusy()) {
                Logger.log(logTag, "正在操作，开始等待")
                // The lazy child starts only at join, so the outer coroutine suspends until the
                // polling loop ends. Busy for 2.5 s means checks at 0, 1, 2 and 3 s, which is
                // about 3 s of waiting.
                launch {
                    // Polls until the running operation has finished
                    val waitJob: Job = launch(start = CoroutineStart.LAZY) {
                        while (isBusy()) {
                            Logger.log(logTag, "正在操作，等待一秒")
                            delay(1000)
                        }
                    }
                    waitJob.join()
                    Logger.log(logTag, "操作完成，操做状态 = ${isBusy()}")
                    if (DrSdk.isConnect()) {
                        // Only onSuccess is given, so a failed logout leads to no connect attempt.
                        logout(onSuccess = {
                            this@Hr05Connector.launch {
                                Hr05Connector.terminal = pendingTerminal
                                // ConnectSuccessAction::handleConnected is used as the password
                                // handler and ConnectFailToast::showConnectError as the error
                                // handler.
                                connect.connectToAp(ap, ConnectSuccessAction::handleConnected, ConnectFailToast::showConnectError)
                            }
                        })
                    } else {
                        this@Hr05Connector.launch {
                            Hr05Connector.terminal = pendingTerminal
                            connect.connectToAp(ap, ConnectSuccessAction::handleConnected, ConnectFailToast::showConnectError)
                        }
                    }
                }
            } else {
                Logger.log(logTag, "当前无操作，开始连接")
                if (DrSdk.isConnect()) {
                    Logger.log(logTag, "已经连接，断开连接")
                    // logout sets isOperating, and RemoteControlCallback clears it before
                    // onSuccess runs, so the connect is not seen as busy.
                    logout(onSuccess = {
                        Logger.log(logTag, "断开连接成功，开始连接")
                        launch {
                            Hr05Connector.terminal = pendingTerminal
                            connect.connectToAp(ap, ConnectSuccessAction::handleConnected, ConnectFailToast::showConnectError)
                        }
                    })
                } else {
                    Logger.log(logTag, "当前无连接，开始连接")
                    launch {
                        Hr05Connector.terminal = pendingTerminal
                        connect.connectToAp(ap, ConnectSuccessAction::handleConnected, ConnectFailToast::showConnectError)
                    }
                }
            }
        } else {
            // When canReconnect is false, this call has no effect beyond updating pendingTerminal.
            if (canReconnect) {
                Logger.log(logTag, "可以连接，尝试连接")
                if (isBusy()) {
                    Logger.log(logTag, "正在操作，开始等待")
                    launch {
                        // Polls until the running operation has finished
                        val waitJob: Job = launch(start = CoroutineStart.LAZY) {
                            while (isBusy()) {
                                Logger.log(logTag, "正在操作，等待一秒")
                                delay(1000)
                            }
                        }
                        waitJob.join()
                        Logger.log(logTag, "操作完成，操做状态 = ${isBusy()}")
                        if (DrSdk.isConnect()) {
                            logout(onSuccess = {
                                this@Hr05Connector.launch {
                                    Hr05Connector.terminal = pendingTerminal
                                    connect.connectToAp(ap, ConnectSuccessAction::handleConnected, ConnectFailToast::showConnectError)
                                }
                            })
                        } else {
                            this@Hr05Connector.launch {
                                Hr05Connector.terminal = pendingTerminal
                                connect.connectToAp(ap, ConnectSuccessAction::handleConnected, ConnectFailToast::showConnectError)
                            }
                        }
                    }
                } else {
                    Logger.log(logTag, "当前无操作，开始连接")
                    if (DrSdk.isConnect()) {
                        Logger.log(logTag, "已经连接，断开连接")
                        logout(onSuccess = {
                            Logger.log(logTag, "断开连接成功，开始连接")
                            launch {
                                Hr05Connector.terminal = pendingTerminal
                                connect.connectToAp(ap, ConnectSuccessAction::handleConnected, ConnectFailToast::showConnectError)
                            }
                        })
                    } else {
                        Logger.log(logTag, "当前无连接，开始连接")
                        launch {
                            Hr05Connector.terminal = pendingTerminal
                            connect.connectToAp(ap, ConnectSuccessAction::handleConnected, ConnectFailToast::showConnectError)
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the connector busy, sends the LOGOUT action, and unregisters the Wi-Fi callback right
     * away without waiting for the SDK reply.
     */
    fun logout(onError: (() -> Unit)? = null, onSuccess: (() -> Unit)? = null) {
        isOperating = true
        DrSdk.remoteControl(
            RemoteControlCallback(
                successCallback = onSuccess,
                errorCallback = onError
            ),
            RemoteControlAction.LOGOUT
        )
        connect.release()
    }

    private fun showPasswordDialog(ap: CameraAP) {
        // With no current activity, nothing is shown and no connect happens.
        ActivityTracker.getInstance().getCurrentActivity()?.let { currentAct ->
            val edittext = EditText(currentAct)
            val dlg = AlertDialog.Builder(currentAct, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .apply {
                    setTitle("输入wifi密码")
                    // The dialog cannot be cancelled and has no negative button, so confirming is
                    // the only way to close it.
                    setCancelable(false)
                    setView(edittext)
                    setPositiveButton("确定") { dialog, _ ->
                        dialog.dismiss()
                        val inputmanager = currentAct.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputmanager.hideSoftInputFromWindow(edittext.windowToken, 0)
                        // The trimmed input is stored on the AP before connecting manually with
                        // it.
                        ap.password = edittext.text.toString().trim()
                        // Errors from this manual connect are shown through the connect error
                        // handler.
                        connect.connectManually(ap, ConnectFailToast::showConnectError)
                    }
                }
                .create()
            // The keyboard is requested only once the dialog is showing, since the field has no
            // window before then.
            dlg.setOnShowListener {
                val inputmanager = currentAct.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputmanager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT)
            }
            dlg.show()
        }

    }

    /**
     * Both outcomes clear isOperating first, then run the logoutCallback hook, then the caller's
     * callback.
     */
    class RemoteControlCallback(
        private val successCallback: (() -> Unit)? = null,
        private val errorCallback: (() -> Unit)? = null
    ) : RemoteControlListener {

        override fun onSuccess() {
            isOperating = false
            logoutCallback?.invoke()
            successCallback?.invoke()
        }

        override fun onError(message: String) {
            isOperating = false
            logoutCallback?.invoke()
            errorCallback?.invoke()
        }
    }

    private class WifiConnectCallback : CameraConnectCallback {

        /**
         * Every SDK event below is forwarded unchanged to this shared CameraConnectListener.
         */
        private val proxy = connectProxy

        init {
            DrSdk.addConnectCallbackList(this)
        }

        private fun isWifiEnabled(): Boolean = (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled

        /**
         * A disabled radio broadcasts DISCONNECTED. No connected Wi-Fi network or no SSID calls
         * connectError, as does an SSID that CameraAPMonitor does not accept as a camera AP.
         */
        fun checkWifiAndConnect(passError: (CameraAP) -> Unit, connectError: () -> Unit) {
            if (!isWifiEnabled()) {
                statusNotifier(CameraConnectListener.DISCONNECTED, "未连接WIFI")
                return
            }

            val wifiInfo = (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
            val netInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).getNetworkInfo(ConnectivityManager.TYPE_WIFI)

            if (netInfo == null || !netInfo.isConnected || wifiInfo == null || wifiInfo.ssid == null) {
                connectError()
                return
            }

            // The value returned for the SSID becomes the new AP's ssid, marked CONNECTED with the
            // network's BSSID and RSSI.
            CameraAPMonitor.isCameraAPSsid(wifiInfo.ssid)?.let { extracted ->
                CameraAP().apply {
                    ssid = extracted
                    mac = wifiInfo.bssid
                    rssi = wifiInfo.rssi
                    state = WIFI_AP_STATE.CONNECTED
                }.also { convertedAP ->
                    connectOrPrompt(convertedAP, passError, connectError)
                }
            } ?: connectError()
        }

        /**
         * An encrypted AP that the phone has already joined is connected directly, an encrypted AP
         * not yet joined goes to passError, and an open AP always connects directly.
         */
        private fun connectOrPrompt(ap: CameraAP, passError: (CameraAP) -> Unit, connectError: () -> Unit) {
            if (ap.encrypted) {
                if (CameraAPMonitor.isCurrentConnectedAP(context, ap.ssid)) {
                    connectManually(ap, connectError)
                } else {
                    passError(ap)
                }
            } else {
                connectManually(ap, connectError)
            }
        }

        fun connectManually(ap: CameraAP, connectError: () -> Unit) {
            // Removing before adding stops repeated manual connects from stacking registrations if
            // the SDK list keeps duplicates.
            DrSdk.removeConnectCallbackList(this)
            DrSdk.addConnectCallbackList(this)
            // The Runnable calls connectError when DrSdk invokes the failure path.
            DrSdk.manualConnect(ap, Runnable { connectError() })
        }

        fun connectToAp(ap: CameraAP?, passError: (CameraAP) -> Unit, doTip: () -> Unit) {
            ap?.let { connectOrPrompt(it, passError, doTip) } ?: checkWifiAndConnect(passError, doTip)
        }

        fun release() {
            // The disconnectCallback hook runs before unregistering, and it is a no-op by default.
            disconnectCallback()
            DrSdk.removeConnectCallbackList(this)
        }

        override fun onCameraConnectFail(ap: CameraAP) = proxy.onCameraConnectFail(ap)
        override fun onCameraConnectSuccess(camera: Camera) = proxy.onCameraConnectSuccess(camera)
        override fun onCameraConnecting() = proxy.onCameraConnecting()
        override fun onCameraDisconnected(value: Boolean) = proxy.onCameraDisconnected(value)
        override fun onCameraMsgArrvied(topic: String, message: String) = proxy.onCameraMsgArrvied(topic, message)
        override fun onCameraNotFind() = proxy.onCameraNotFind()
        override fun onCameraStatusError(error: String) = proxy.onCameraStatusError(error)
    }

    object StatusBroadcaster {
        /**
         * Only code is forwarded; info is not passed on, and each listener receives null as the
         * second argument.
         */
        fun notifyStatus(code: Int, info: String) {
            statusListeners.forEach {
                it.onConnectFail.invoke(code, null)
            }
        }
    }

    object ConnectFailToast {
        /**
         * Shows a toast asking the user to turn off mobile data, then sends DISCONNECTED to every
         * listener.
         */
        fun showConnectError() {
            DrToast.showToast("连接出错,请先关闭手机“移动数据网络”，否则可能会导致记录仪连接失败")
            statusListeners.forEach {
                it.onConnectFail.invoke(CameraConnectListener.DISCONNECTED, null)
            }
        }
    }

    object ConnectSuccessAction {
        /**
         * Sends CONNECT_SUCCESS to every listener, then opens the password dialog for the AP.
         */
        fun handleConnected(cameraAP: CameraAP) {
            statusListeners.forEach {
                it.onConnectFail.invoke(CameraConnectListener.CONNECT_SUCCESS, null)
            }
            showPasswordDialog(cameraAP)
        }
    }

    object ResetAction {
        fun doNothing() {}
    }

    object ClearAction {
        fun doNothingElse() {}
    }

    /**
     * These hooks are read only when invoked, after the object has finished initialising, so
     * declaring them last does not matter.
     */
    private var disconnectCallback: () -> Unit = ClearAction::doNothingElse
    /**
     * RemoteControlCallback invokes this after every logout result, whether it succeeds or fails.
     */
    private var logoutCallback: (() -> Unit)? = ResetAction::doNothing
    /**
     * checkWifiAndConnect reports a disabled Wi-Fi radio through this.
     */
    private val statusNotifier: (Int, String) -> Unit = StatusBroadcaster::notifyStatus

}
