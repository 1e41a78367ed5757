package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Network address helper. On Wi-Fi the address is the network's gateway, which is the dash-cam
 * when the phone is on the dash-cam's hotspot; off Wi-Fi it is the phone's own IPv4 address. The
 * Java system property "rearview.gatewayIp" replaces the address when set.
 */
object IpResolver {

    @JvmStatic
    fun getIpAddress(context: Context): String? {
        System.getProperty("rearview.gatewayIp")?.let { return it }
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo ?: return null
        @Suppress("DEPRECATION")
        if (info.type == ConnectivityManager.TYPE_WIFI) {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            val gateway = wifi.dhcpInfo.gateway
            // The int holds the address's bytes lowest first.
            return "${gateway and 0xff}.${gateway shr 8 and 0xff}.${gateway shr 16 and 0xff}.${gateway shr 24 and 0xff}"
        }
        for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
            for (address in networkInterface.inetAddresses) {
                if (!address.isLoopbackAddress && address is Inet4Address) {
                    return address.hostAddress
                }
            }
        }
        return null
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
