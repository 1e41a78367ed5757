/*
 * Reports whether the device shows an on-screen navigation bar and how tall it is in pixels. It
 * reads framework resources by name and reads a system property through reflection.
 */
package unnamed

import android.content.Context
import android.util.Log

/**
 * 获取屏幕底部虚拟驱动栏高度
 */
object NavigationBarUtil {
    private val TAG = NavigationBarUtil::class.java.simpleName

    fun hasNavigationBar(context: Context): Boolean {
        val resources = context.resources
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // Starts from the framework config flag, then lets the qemu.hw.mainkeys property override
        // it: "1" means hardware keys and no bar, and "0" forces a bar. Any reflection failure
        // keeps the resource value and logs a warning.
        var hasNavigationBar = if (id > 0) resources.getBoolean(id) else false
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride)
                hasNavigationBar = false
            else if ("0" == navBarOverride)
                hasNavigationBar = true
        } catch (e: Exception) {
            Log.w(TAG, e)
        }

        return hasNavigationBar
    }

    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // Gives 0 when the dimension resource is missing or when no bar is shown.
        val navigationBarHeight = if (resourceId > 0 && hasNavigationBar(context))
            resources.getDimensionPixelSize(resourceId)
        else
            0
        return navigationBarHeight
    }

}
