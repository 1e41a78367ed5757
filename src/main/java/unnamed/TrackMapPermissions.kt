/*
 * Requests location, storage and phone-state permissions under request code 4 before
 * TrackMapActivity fetches a location. If they are already granted, requestLocation runs straight
 * away. Otherwise the rationale path hands the activity a TrackMapPermissionRequest, and
 * onRequestPermissionsResult routes the system's answer.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.TrackMapActivity
import permissions.dispatcher.PermissionUtils

/**
 * Holds the same five permissions as the splash list, in a different order.
 */
private val PERMISSIONS = arrayOf(
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE",
    "android.permission.READ_PHONE_STATE")
private val REQUEST_CODE = 4

/**
 * Exposes this file-private list and code so that TrackMapPermissionRequest.proceed repeats the
 * request with the same values that onRequestPermissionsResult matches.
 */
fun getTrackMapPermissions(): Array<String> = PERMISSIONS

fun getTrackMapRequestCode(): Int = REQUEST_CODE

fun TrackMapActivity.requestLocationWithPermissionCheck() {
    // all permissions already granted
    if (PermissionUtils.hasSelfPermissions(this as Context, *PERMISSIONS)) {
        requestLocation()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this as Activity, *PERMISSIONS)) {
        // a rationale should be shown before asking again
        showRationaleForLocation(TrackMapPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE)
    }
}

/**
 * Other codes are ignored. The second test is negated, so onLocationNeverAskAgain runs when
 * shouldShowRequestPermissionRationale returns false.
 */
fun TrackMapActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            requestLocation()
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this as Activity, *PERMISSIONS)) {
            onLocationNeverAskAgain()
        } else {
            onLocationDenied()
        }
    }
}
