/*
 * Relays network and terminal connection events to registered listeners. A connectivity receiver,
 * registered by connect, calls the Wi-Fi handlers, and a TerminalConnectProxy calls the terminal
 * handlers. addCallback splits listeners into two lists by type. TerminalManager is updated as
 * events pass through: a connected terminal is marked pending, and any status or error clears it.
 * release expects connect to have registered the receiver first.
 */
package unnamed

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.receiver.NetWorkChangReceiver
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object TerminalConnectManager {
    private val statusCallbacks: ArrayList<DeviceStatusListener> = ArrayList()
    private val terminalCallbacks: ArrayList<DeviceEventListener> = ArrayList()
    /**
     * Lazy, so the two handler properties declared below are already set when the receiver is
     * built.
     */
    private val netConnectPoxcy: NetWorkChangReceiver by lazy {
        NetWorkChangReceiver(
            doConnectJob = onWifiConnected,
            disConnectJob = onWifiChanged
        )
    }
    /**
     * Tells status listeners the network is up, then rechecks the current terminal. The network
     * type argument is ignored.
     */
    private val onWifiConnected: ((type: Int) -> Unit) = {
        statusCallbacks.forEach { callback ->
            callback.onStatusChanged(true)
        }
        refreshTerminalConnectStatus()
    }

    /**
     * For a connected terminal, a new type of TYPE_WIFI reports code 5 and any other type reports
     * 0. Either code also clears the pending terminal.
     */
    private val onWifiChanged: ((type: Int) -> Unit) = { wifiType ->
        statusCallbacks.forEach { callback ->
            callback.onStatusChanged(false)
        }
        TerminalManager.connectedTerminal?.let { terminal ->
            if (wifiType == NetWorkChangReceiver.TYPE_WIFI) {
                onTerminalStatus(terminal, 5)
            } else
                onTerminalStatus(terminal, 0)
        }
    }

    private val onTerminalConnected: ((terminal: VehicleIntelligentTerminal) -> Unit) =
        { terminal ->
            TerminalManager.markPending(terminal)
            terminalCallbacks.forEach { callback ->
                callback.onTerminalConnected(terminal)
            }
        }

    private val onTerminalDisconnected: ((terminal: VehicleIntelligentTerminal) -> Unit) =
        { terminal ->
            terminalCallbacks.forEach { callback ->
                callback.onTerminalDisconnected(terminal)
            }
        }

    private val onTerminalStatus: ((terminal: VehicleIntelligentTerminal, message: Int) -> Unit) =
        { terminal, message ->
            TerminalManager.resetPendingTerminal()
            terminalCallbacks.forEach { callback ->
                callback.onTerminalError(terminal, message)
            }
        }

    /**
     * Maps the proxy's connecting, connect and disConnect events to the disconnected, connected
     * and status handlers, in that order.
     */
    private val proxy: TerminalConnectProxy by lazy {
        TerminalConnectProxy(
            connecting = onTerminalDisconnected,
            connect = onTerminalConnected,
            disConnect = onTerminalStatus
        )
    }

    fun connect(context: Context) {
        try {
            // Uses the application context, matching the unregister call in release. A
            // registration failure is only logged.
            context.applicationContext.registerReceiver(netConnectPoxcy, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }catch (e :Exception){
            Logger.d(e.message.toString())
        }

    }

    private var refreshJob: Job? = null
    fun refreshTerminalConnectStatus() {
        val wifiManager = RearviewApplication.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val wifiSSID = wifiInfo.ssid
        Logger.log("wifiManager",  wifiSSID)
        // The proxy refresh runs only when ActiveFlags.isLocked is true, a terminal is connected
        // and at least one terminal listener exists. Each call launches a new MainScope coroutine
        // and keeps only the latest job for release to cancel.
        if (ActiveFlags.isLocked) {
            TerminalManager.connectedTerminal?.let { terminal ->
                if (terminalCallbacks.isNotEmpty()) {
                    try {
                        refreshJob = MainScope().launch {
                            proxy.refreshTerminalConnectStatus(terminal)
                        }
                    }catch (e : Exception){
                        Logger.d("HR05_tag",e.message.toString())
                    }
                }
            }
        }
    }

    /**
     * Checks DeviceEventListener first. A callback of neither type is ignored, and adding the same
     * object twice makes it fire twice.
     */
    fun <T : CallbackBase> addCallback(connectCallback: T) {
        if (connectCallback is DeviceEventListener)
            terminalCallbacks.add(connectCallback)
        else if (connectCallback is DeviceStatusListener)
            statusCallbacks.add(connectCallback)
    }

    fun release() {
        refreshJob?.cancel()
        statusCallbacks.clear()
        terminalCallbacks.clear()
        RearviewApplication.context.unregisterReceiver(netConnectPoxcy)
    }
}
