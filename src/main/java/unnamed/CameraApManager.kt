/*
 * Keeps an in-memory map from IMEI to MAC address and checks whether the phone's current Wi-Fi
 * network is a camera access point. checkCameraAp reads the connection from WifiManager and, for a
 * listener, builds a CameraAP from its SSID, BSSID and RSSI; the boolean it returns is worked out
 * separately from that callback.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.qihoo.dr.CameraAPMonitor
import com.qihoo.dr.WIFI_AP_STATE
import com.qihoo.dr.pojo.CameraAP

object CameraApManager {
    /**
     * Lives as long as the process; putMac replaces any MAC already stored for the same IMEI, and
     * getMac returns null for an IMEI never stored.
     */
    private val macByImei = mutableMapOf<String, String>()

    fun putMac(imei: String, mac: String) {
        macByImei[imei] = mac
    }

    fun getMac(imei: String): String? {
        return macByImei[imei]
    }

    /**
     * Returns false at once when ActiveFlags.isLocked is false. Otherwise the listener fires
     * only when Wi-Fi is connected and the SSID is a camera AP.
     */
    fun checkCameraAp(context: Context, connectListener: ((CameraAP) -> Unit)?): Boolean {
        return if (ActiveFlags.isLocked) {
            val wifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val connectionInfo = wifiManager.connectionInfo
            connectListener?.let { listener ->
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as
                        ConnectivityManager
                val networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (networkInfo != null && networkInfo.isConnected) {
                    if (connectionInfo != null && connectionInfo.ssid != null) {
                        val ssid = CameraAPMonitor.isCameraAPSsid(connectionInfo.ssid)
                        ssid?.let {
                            val ap = CameraAP()
                            ap.ssid = ssid
                            ap.mac = connectionInfo.bssid
                            ap.rssi = connectionInfo.rssi
                            ap.state = WIFI_AP_STATE.CONNECTED
                            listener(ap)
                        }
                    }
                }
            }
            // Worked out apart from the listener branch: true whenever isCameraAPSsid gives a
            // non-empty string for the current SSID, even if Wi-Fi is not reported connected or no
            // listener was passed.
            !CameraAPMonitor.isCameraAPSsid(connectionInfo.ssid).isNullOrEmpty()
        } else {
            false
        }
    }
}
