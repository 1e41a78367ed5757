/*
 * Guards the camera for VehicleInfoActivity, running openCamera once CAMERA is granted under
 * request code 5. When a rationale is due, setApplyTheme receives a VehicleInfoPermissionRequest,
 * whose proceed repeats the system request with the same permission and code.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.VehicleInfoActivity
import permissions.dispatcher.PermissionUtils

private val PERMISSIONS = arrayOf("android.permission.CAMERA")
private val REQUEST_CODE = 5

/**
 * Read by VehicleInfoPermissionRequest, since these values are private to this file.
 */
fun getVehicleInfoPermissions(): Array<String> = PERMISSIONS

fun getVehicleInfoRequestCode(): Int = REQUEST_CODE

/**
 * When the permission is missing and no rationale is due, the system dialog is shown and its
 * outcome reaches onRequestPermissionsResult.
 */
fun VehicleInfoActivity.requestCameraWithPermissionCheck() {
    // permission already granted
    if (PermissionUtils.hasSelfPermissions(this as Context, *PERMISSIONS)) {
        openCamera()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this as Activity, *PERMISSIONS)) {
        // a rationale should be shown before asking again
        setApplyTheme(VehicleInfoPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE)
    }
}

/**
 * Only REQUEST_CODE is handled; the denied dialog shows when shouldShowRequestPermissionRationale returns false,
 * otherwise the permission dialog.
 */
fun VehicleInfoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            openCamera()
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this as Activity, *PERMISSIONS)) {
            showCameraDeniedDialog()
        } else {
            showCameraPermissionDialog()
        }
    }
}
