package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

/**
 * Dispatcher for SearchMyCarActivity's annotated permission methods, written by hand like
 * unnamed/TrackMapPermissions.kt.
 */
private val PERMISSIONS = arrayOf(
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.ACCESS_FINE_LOCATION")
private const val REQUEST_CODE = 8

fun SearchMyCarActivity.initLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this as Context, *PERMISSIONS)) {
        initLocation()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this as Activity, *PERMISSIONS)) {
        handlePermissionRequest(SearchMyCarPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE)
    }
}

fun SearchMyCarActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            initLocation()
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this as Activity, *PERMISSIONS)) {
            showNeverAskAgainDialog()
        } else {
            showDeniedDialog()
        }
    }
}

/**
 * Holds the activity weakly; once it is collected, proceed() and cancel() do nothing.
 */
private class SearchMyCarPermissionRequest(target: SearchMyCarActivity) : PermissionRequest {
    private val targetRef = WeakReference(target)

    override fun proceed() {
        val target = targetRef.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE)
    }

    override fun cancel() {
        val target = targetRef.get() ?: return
        target.showDeniedDialog()
    }
}
