package unnamed

import android.os.Build

/**
 * System version checks.
 */
object VersionUtils {
    /**
     * Android 10 (Q) or later.
     */
    @JvmStatic
    fun isQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Android 4.4 or later, where picked images come as document URIs.
     */
    @JvmStatic
    fun isNewVersion(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
}
