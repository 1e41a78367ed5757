/*
 * Runs the splash screen's runtime check for location, storage and phone-state permissions.
 * requestNecessaryPermissionsWithCheck calls necessaryPermission at once when all of them are
 * held. Otherwise it has the activity show a rationale or asks the system directly, and the answer
 * returns through onRequestPermissionsResult under request code 3. SplashPermissionRequest lets
 * the rationale prompt either repeat the system request or report a denial.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.SplashActivity
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

private val PERMISSIONS = arrayOf(
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.READ_EXTERNAL_STORAGE",
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_PHONE_STATE")

/**
 * Shared with SplashPermissionRequest.proceed, so a request repeated after the rationale lands in
 * the same result branch.
 */
private val REQUEST_CODE = 3

fun SplashActivity.requestNecessaryPermissionsWithCheck() {
    // all permissions already granted
    if (PermissionUtils.hasSelfPermissions(this as Context, *PERMISSIONS)) {
        necessaryPermission()
    } else {
        // a rationale should be shown before asking again
        if (PermissionUtils.shouldShowRequestPermissionRationale(this as Activity, *PERMISSIONS)) {
            showPermissionRationale(SplashPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE)
        }
    }
}

fun SplashActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CODE -> when {
            PermissionUtils.verifyPermissions(*grantResults) -> necessaryPermission()
            // After a denial, a false rationale check is taken to mean the user chose never to be
            // asked again.
            PermissionUtils.shouldShowRequestPermissionRationale(this as Activity, *PERMISSIONS) -> onPermissionDenied()
            else -> onNeverAskAgain()
        }
    }
}

/**
 * Holds the activity weakly so a pending rationale prompt cannot keep it alive; once it is
 * collected, proceed() does nothing.
 */
internal class SplashPermissionRequest constructor(targetActivity: SplashActivity) : PermissionRequest {

    private val weakTarget: WeakReference<SplashActivity>

    init {
        this.weakTarget = WeakReference(targetActivity)
    }

    override fun proceed() {
        val target = this.weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE)
    }

    override fun cancel() {
        val target = this.weakTarget.get() ?: return
        target.onPermissionDenied()
    }

}
