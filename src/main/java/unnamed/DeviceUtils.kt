package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import iot.chinamobile.rearview.RearviewApplication

/**
 * Identity of this phone for log-in and update requests: its ANDROID_ID, model and OS version.
 */
object DeviceUtils {
    @JvmField
    val OS_VERSION: String = Build.VERSION.RELEASE

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(): String =
        Settings.Secure.getString(RearviewApplication.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The ANDROID_ID too: from Android 10 on the IMEI is refused to ordinary apps.
     */
    @JvmStatic
    fun getImei(): String = getDeviceId()

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL

    @JvmStatic
    fun getModel(): String = getDeviceModel()

    @JvmStatic
    fun getOsVersion(): String = OS_VERSION
}
