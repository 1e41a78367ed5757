/*
 * Runs the location permission flow for the navigation activity, asking for coarse and fine
 * location together. initLocationWithPermissionCheck starts locating when both are held, gives a
 * NavigationPermissionRequest to the activity when an explanation is due, and otherwise opens the
 * system dialog under REQUEST_CODE. onRequestPermissionsResult, fed by the activity, starts
 * locating on a grant and shows the rationale when the system will not ask again. Otherwise it
 * asks once more through the activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.NavigationActivity
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

/**
 * Location permission for NavigationActivity, dispatched the way TrackMapPermissions does it.
 */
object NavigationPermissionHelper {
    private val PERMISSIONS = arrayOf(
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION")
    private const val REQUEST_CODE = 7

    fun initLocationWithPermissionCheck(target: NavigationActivity) {
        if (PermissionUtils.hasSelfPermissions(target as Context, *PERMISSIONS)) {
            target.locateAndEnable()
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target as Activity, *PERMISSIONS)) {
            target.handlePermissionRequest(NavigationPermissionRequest(target))
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(target: NavigationActivity, requestCode: Int, grantResults: IntArray) {
        when (requestCode) {
            // verifyPermissions needs every entry granted, so granting only coarse location still
            // counts as refused.
            REQUEST_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                target.locateAndEnable()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target as Activity, *PERMISSIONS)) {
                target.showLocationPermissionRationale()
            } else {
                target.requestLocationPermission()
            }
        }
    }

    /**
     * Holds the activity weakly; once it is collected, proceed() and cancel() do nothing.
     */
    private class NavigationPermissionRequest(target: NavigationActivity) : PermissionRequest {
        private val targetRef = WeakReference(target)

        override fun proceed() {
            val target = targetRef.get() ?: return
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE)
        }

        /**
         * Declining the explanation leads back to the activity's own request path rather than to a
         * denied message.
         */
        override fun cancel() {
            val target = targetRef.get() ?: return
            target.requestLocationPermission()
        }
    }
}
