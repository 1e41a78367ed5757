/*
 * Reads this app's version code and name from its own package record, tells whether another app is
 * present, either by resolving an activity for a fixed URI or by finding an exact package name,
 * and tells whether the top running task belongs to a different package. Every function is
 * stateless and uses its Context only to reach system services.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object AppUtils {

    /**
     * A NameNotFoundException yields 0, which callers cannot tell apart from a real version code
     * of 0.
     */
    fun getVersionCode(context: Context): Int {
        return try {
            val pi =
                context.packageManager.getPackageInfo(context.packageName, 0)
            pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * A NameNotFoundException yields an empty string instead of a name.
     */
    fun getVersionName(context: Context): String {
        return try {
            val pi =
                context.packageManager.getPackageInfo(context.packageName, 0)
            pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 检查支付宝是否安装
     */
    fun isAlipayInstalled(context: Context): Boolean {
        val uri =
            Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // A null result means no installed activity handles an ACTION_VIEW for the URI, which is
        // read as not installed.
        val componentName =
            intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    /**
     * 检查微信是否安装
     */
    fun isWeChatInstalled(context: Context): Boolean {
        // Scans the installed packages in order and stops at the first exact name match; a null
        // list gives false.
        val packages = context.packageManager
            .getInstalledPackages(0)
        if (packages != null) {
            for (i in packages.indices) {
                val packageInfo = packages[i]
                if (packageInfo.packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 检测其他应用是否在前台
     */
    fun isOtherAppOnTop(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // Only the most recent task is requested; the result is true when its top activity's
        // package differs from this app's.
        val runningTasks = am.getRunningTasks(1)
        if (!runningTasks.isEmpty()) {
            val topActivity = runningTasks[0].topActivity
            if (topActivity.packageName != context.packageName) {
                return true
            }
        }
        return false
    }
}
