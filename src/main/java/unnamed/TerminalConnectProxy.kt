/*
 * Decides whether and how to connect to a vehicle terminal, judging by the Wi-Fi SSID the phone is
 * joined to, and reports each outcome through the three constructor callbacks.
 * refreshTerminalConnectStatus stores the terminal. doHzxHotPoint then splits the SSID into a
 * prefix and a type, and refreshDeviceStatus checks that type against the terminal's deviceType.
 * HR05 terminals go through DrSdk and the lazily built Hr05Connector listener. Other types go
 * through connectFlow, which fetches device status over the API and may log in. The terminal field
 * is shared by these paths, so it must be set before any of them run.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import com.qihoo.dr.connector.camera511.DrSdk
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.deviceTerminal.LoginTerminalRequest
import java.net.UnknownHostException

/**
 * connecting fires when an attempt starts, connect on success, and disConnect with an integer code
 * on failure or on a mismatch.
 */
class TerminalConnectProxy(val connecting: (VehicleIntelligentTerminal) -> Unit,
                           val connect: (VehicleIntelligentTerminal) -> Unit,
                           val disConnect: (VehicleIntelligentTerminal, Int) -> Unit) {
    private val api = TerminalApiFactory().createApi()

    /**
     * Built only on first use, so this proxy registers its listener once. The callbacks read the
     * terminal field when they fire, so they report the most recently stored terminal.
     */
    private val hr05Proxy: Hr05Connector by lazy {
        val callback = CameraCallbacks()
        callback.onConnecting = {
            connecting.invoke(terminal)
        }
        callback.onConnectSuccess = { _, _ ->
            val imei = terminal.imei
            if (imei != null) {
                // Success is reported only when the SDK's current camera has the terminal's imei;
                // otherwise the event is ignored. The MAC is stored so a later refresh can still
                // match a camera that reports no imei.
                if (DrSdk.getCamera()?.imei == imei) {
                    CameraApManager.putMac(imei, DrSdk.getCamera()?.getMac() ?: "")
                    connect.invoke(terminal)
                    Logger.info(logTag, "连接成功")
                }
            }
        }
        callback.onConnectFail = { _, ap ->
            disConnect.invoke(terminal, 3)
            Logger.info(logTag, "连接失败  $ap")
        }
        Hr05Connector.addStatusListener(callback)
        Hr05Connector
    }
    private val logTag = "HR05_"

    private lateinit var terminal: VehicleIntelligentTerminal

    @Synchronized
    suspend fun refreshTerminalConnectStatus(terminal: VehicleIntelligentTerminal) {
        // Must come first, because the HR05 callbacks and connectFlow read this field rather than
        // a parameter.
        this.terminal = terminal
        val isHzxHotPoint = doHzxHotPoint {
            refreshDeviceStatus(terminal, it)
        }
        // False when the SSID has fewer than two segments or its prefix is not hzxPrefix; in that
        // case the block never ran.
        if (!isHzxHotPoint) {
            disConnect.invoke(terminal, 8)
        }
    }

    /**
     * type is the SSID's second segment. For example, SSID "HZX-HR05" with deviceType "HR05" takes
     * the HR05 path, while "HZX-HT01" for an HR05 terminal ends in code 7.
     */
    private suspend fun refreshDeviceStatus(terminal: VehicleIntelligentTerminal, type: String) {
        when (terminal.terminalType?.deviceType) {
            hr05Type -> {
                if (isHr05Device(type)) {
                    val imei = terminal.imei
                    // If DrSdk already holds a connection, nothing new is started; the existing
                    // camera is only compared with the terminal. A null terminal imei leaves this
                    // branch without any callback.
                    if (DrSdk.isConnect()) {
                        if (imei != null) {
                            val currentCamera = DrSdk.getCamera()
                            if (currentCamera != null && currentCamera.imei != null) {
                                if (currentCamera.imei == imei) {
                                    Logger.info(logTag, "当前设备已经连接，勿重复连接")
                                    connect.invoke(terminal)
                                } else {
                                    Logger.info(logTag, "切换设备,当前设备与连接设备不一致 camera.imei = ${currentCamera.imei}  terminal.imei = $imei")
                                    disConnect.invoke(terminal, 4)
                                }
                            } else {
                                // The camera has no imei here, so this falls back to the MAC saved
                                // by an earlier successful connection.
                                val mac = CameraApManager.getMac(imei)
                                if (mac == currentCamera?.getMac()) {
                                    Logger.info(logTag, "当前设备已经连接，勿重复连接")
                                    connect.invoke(terminal)
                                } else {
                                    Logger.info(logTag, "切换设备,当前设备与连接设备不一致")
                                    disConnect.invoke(terminal, 4)
                                }
                            }
                        }
                    } else {
                        // A new attempt starts only when the connector is not busy, so repeated
                        // refreshes don't stack attempts. If the check returns false, code 7 is
                        // reported.
                        val isHotPoint = CameraApManager.checkCameraAp(RearviewApplication.instance) {
                            Logger.info(logTag, "是和智行热点，开始连接")
                            Logger.info(logTag, "isConnecting() = ${Hr05Connector.isProxyConnected()}   isDisConnecting = ${Hr05Connector.isOperating}   pro")
                            if (!hr05Proxy.isBusy()) {
                                hr05Proxy.connectDevice(terminal = this.terminal)
                                Logger.info(logTag, "hr05  尝试开始连接")
                            } else {
                                Logger.info(logTag, "hr05  尝试连接中，拒绝重复连接")
                            }
                        }
                        if (!isHotPoint) {
                            Logger.info(logTag, "不是是和智行热点")
                            disConnect.invoke(terminal, 7)
                        }
                    }
                    return
                } else {
                    disConnect.invoke(terminal, 7)
                }
            }

            hr01Type -> {
                // HR01 terminals accept an SSID segment of either HR01 or DVR, and they connect
                // without logging in.
                if (isHr01OrDvr(type)) {
                    // Nothing is reported while TerminalManager has a pending connection.
                    if (!TerminalManager.isPendingConnected()) {
                        connectFlow(false)
                    }
                } else {
                    disConnect.invoke(terminal, 7)
                }
                return
            }

            ht01Type -> {
                if (isHt01Device(type)) {
                    if (!TerminalManager.isPendingConnected()) {
                        connectFlow(true)
                    }
                } else {
                    disConnect.invoke(terminal, 7)
                }
                return
            }

            else -> {
                // Unrecognised device types skip the SSID type check and go straight to the login
                // flow.
                if (!TerminalManager.isPendingConnected()) {
                    connectFlow(true)
                }
                return
            }
        }
    }

    /**
     * Queries the device status of the current terminal and, if [needLogin] is set,
     * logs in to the device before reporting it as connected.
     */
    private suspend fun connectFlow(needLogin: Boolean) {
        // Copied into a local so that every callback in this flow names the same terminal, even if
        // the field is reassigned while the call is suspended.
        val terminal = this.terminal
        try {
            connecting.invoke(terminal)
            val status = api.getDeviceStatus().awaitResponse()

            Logger.info("DeviceStatus", "$status 设备类型:${terminal.terminalType?.deviceTypeName}")
            // A status with no imei is accepted. A different imei means another device answered,
            // which is reported as code 4.
            status.imei?.apply {
                if (this != terminal.imei) {
                    disConnect.invoke(terminal, 4)
                    return
                }
            }

            if (!status.available) {
                disConnect.invoke(terminal, 2)
                return
            }
            // Device info is saved only after the imei and availability checks pass.
            TerminalInfoStore.saveDeviceInfo(terminal, status)
            if (needLogin) {
                // Login errors are caught here and reported as code 6, so they never reach the
                // outer catch, which reports code 3.
                try {
                    val loginResult = loginTerminal("Android", OSUtils.getHttpUserAgent())
                    Logger.debug("$loginResult")
                    TerminalInfoStore.saveToken(terminal, loginResult.token)
                    Logger.info("DeviceStatus", "登录设备成功,设备类型:${terminal.terminalType?.deviceTypeName}")
                } catch (e: Throwable) {
                    if (e is UnknownHostException) {
                        unbindNetwork()
                    }
                    Logger.info("DeviceStatus", "登录设备失败")
                    disConnect.invoke(terminal, 6)
                    return
                }
            }
            connect.invoke(terminal)
        } catch (e: Throwable) {
            handleError(e, terminal, 3)
        }
    }

    /**
     * Shared failure path for connectFlow. A DNS failure first clears the process network binding,
     * so later requests use the default network.
     */
    private fun handleError(e: Throwable, terminal: VehicleIntelligentTerminal, code: Int) {
        if (e is UnknownHostException) {
            unbindNetwork()
        }
        Logger.error("${e.message}")
        disConnect.invoke(terminal, code)
    }

    internal suspend fun loginTerminal(terminalId: String, terminalSoftVersion: String) =
        api.login(LoginTerminalRequest(terminalId, terminalSoftVersion)).awaitResponse()

    /**
     * Android usually returns the SSID wrapped in quotes, so the quotes are stripped first. The
     * split tries "-" and falls back to "_": "\"HZX-HR05\"" gives [HZX, HR05], so the block
     * receives "HR05" and the method returns true. "HZX_HT01" is a single part under "-", so it is
     * split on "_".
     */
    internal suspend fun doHzxHotPoint(block: suspend (t: String) -> Unit): Boolean {
        val wifiManager = RearviewApplication.instance.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo

        var ssid = wifiInfo.ssid.trim().toString()

        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length - 1)
        }
        var strings = ssid.trim().split("-")
        if (strings.size <= 1) {
            strings = ssid.trim().split("_")
        }
        if (strings.size < 2) {
            return false
        }

        val type = strings[0]
        val isHzx = type == hzxPrefix
        if (isHzx) {
            block.invoke(strings[1])
        }
        return isHzx
    }

    private fun isHr01OrDvr(type: String) = type == hr01Type || type == dvrType
    private fun isHr05Device(type: String) = type == hr05Type
    private fun isHt01Device(type: String) = type == ht01Type
    private fun unbindNetwork() {
        try {
            // bindProcessToNetwork exists from API 23, and API 21–22 use the static
            // setProcessDefaultNetwork; below 21 nothing is done.
            if (Build.VERSION.SDK_INT >= 23) {
                val manager = RearviewApplication.instance.getSystemService(
                        Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager
                manager.bindProcessToNetwork(null)
            } else if (Build.VERSION.SDK_INT >= 21) {
                ConnectivityManager.setProcessDefaultNetwork(null)
            }
        } catch (e: Throwable) {
            Log.e("RearviewMirror", e.message)
        }
    }

    companion object {
        /**
         * SSID segment values compared by doHzxHotPoint and the is*Device checks.
         */
        private val hzxPrefix = "HZX"
        private val hr01Type = "HR01"
        private val dvrType = "DVR"
        private val hr05Type = "HR05"
        private val ht01Type = "HT01"
        private const val HZX_HR05 = "HZX-HR05"
        private const val HZX_HT01 = "HZX-HT01"
        private const val HZX_HR01 = "HZX-HR01"
    }
}
