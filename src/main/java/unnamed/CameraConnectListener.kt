/*
 * Adapts the camera SDK's CameraConnectCallback to a list of CameraCallbacks, relaying each event
 * to every entry in list order. The connecting flag is set when an attempt starts and cleared by
 * every other event. Success, failure, not-found and status-error events each end with onFinished
 * for each entry, while a disconnect does not; the status-error path also releases the process
 * network binding before notifying anyone.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import com.qihoo.dr.CameraConnectCallback
import com.qihoo.dr.pojo.Camera
import com.qihoo.dr.pojo.CameraAP
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.deviceTerminal.HR05SignalBean
import org.json.JSONException

class CameraConnectListener(
    private val statuses: List<CameraCallbacks>,
    private val terminal: VehicleIntelligentTerminal?
) :
    CameraConnectCallback {

    /**
     * Callers can read this to tell whether an attempt is in progress; only onCameraConnecting
     * sets it to true.
     */
    var connecting = false

    override fun onCameraConnecting() {
        connecting = true
        for (listener in statuses) {
            listener.onConnecting()
        }
    }

    override fun onCameraMsgArrvied(notifyInfo: String, json: String?) {
        // Only the device_info notice is parsed into HR05SignalBean; any other notice goes to
        // onMessage with its raw JSON, which may be null.
        if ("device_info" == notifyInfo) {
            // A device_info notice with null JSON reaches no callback at all.
            json?.let {
                // The JSON is parsed again for each entry; a JSONException is printed, and the
                // entries after the failing one receive nothing.
                try {
                    for (listener in statuses) {
                        listener.onDeviceInfo(
                            json.fromJsonString(HR05SignalBean::class.java)
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } else {
            for (listener in statuses) {
                listener.onMessage(notifyInfo, json)
            }
        }
    }

    override fun onCameraDisconnected(isFrombrush: Boolean) {
        connecting = false
        for (listener in statuses) {
            listener.onDisconnected()
        }
    }

    override fun onCameraConnectFail(ap: CameraAP?) {
        connecting = false
        // Each entry gets onConnectFail and then onFinished before the next entry is called.
        for (listener in statuses) {
            listener.onConnectFail(CONNECT_FAIL, ap)
            listener.onFinished()
        }
    }

    override fun onCameraConnectSuccess(camera: Camera) {
        connecting = false
        for (listener in statuses) {
            listener.onConnectSuccess(camera, terminal)
            listener.onFinished()
        }
    }

    override fun onCameraNotFind() {
        connecting = false
        for (listener in statuses) {
            listener.onConnectFail(NOT_FOUND, null)
            listener.onFinished()
        }
    }

    override fun onCameraStatusError(errorMessage: String?) {
        connecting = false
        // Runs before any callback, so receivers are notified only after the process has been
        // unbound from its network.
        unbindNetwork()
        for (listener in statuses) {
            listener.onConnectFail(STATUS_ERROR, null)
            listener.onFinished()
        }
    }

    private fun unbindNetwork() {
        try {
            // API 23 and above use bindProcessToNetwork, API 21 and 22 use
            // setProcessDefaultNetwork, and older versions do nothing; any Throwable is logged
            // rather than passed on.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    (RearviewApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).bindProcessToNetwork(
                        null
                    )
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    ConnectivityManager.setProcessDefaultNetwork(null)
                }
            }
        } catch (e: Throwable) {
            Log.e("RearviewMirror", e.message)
        }
    }

    companion object {
        /**
         * CONNECT_FAIL, NOT_FOUND and STATUS_ERROR are the codes passed to onConnectFail.
         */
        val CONNECT_FAIL = 1100

        private val CONNECTING = 1101

        val CONNECT_SUCCESS = 1102

        val NOT_FOUND = 1103

        val STATUS_ERROR = 1104

        val DISCONNECTED = 1105
    }
}
