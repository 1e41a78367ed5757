package unnamed

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.SplashActivity
import java.lang.ref.WeakReference

private val PERMISSIONS = arrayOf(
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.READ_EXTERNAL_STORAGE",
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_PHONE_STATE")

/**
 * Result callbacks match on this code, so it must stay distinct from any other request the
 * activity makes.
 */
private val REQUEST_CODE = 3

fun SplashActivity.requestNecessaryPermissionsWithCheck() {
    // all permissions already granted
    if (bsw.a(this as Context, *PERMISSIONS)) {
        startSplashFlow()
    } else {
        // a rationale should be shown before asking again
        if (bsw.a(this as Activity, *PERMISSIONS)) {
            showPermissionRationale(SplashPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE)
        }
    }
}

/**
 * Codes other than REQUEST_CODE are ignored. The grant check comes first, so a grant always starts
 * the splash flow.
 */
fun SplashActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CODE -> when {
            bsw.a(*grantResults) -> startSplashFlow()
            bsw.a(this as Activity, *PERMISSIONS) -> onPermissionDenied()
            else -> onNeverAskAgain()
        }
    }
}

/**
 * Holds the activity weakly so a pending rationale prompt cannot keep it alive; once it is
 * collected, a() does nothing.
 */
internal class SplashPermissionRequest constructor(targetActivity: SplashActivity) : bsv {

    private val weakTarget: WeakReference<SplashActivity>

    init {
        this.weakTarget = WeakReference(targetActivity)
    }

    override fun a() {
        val target = this.weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE)
    }

}
