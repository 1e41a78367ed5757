/*
 * Runs the camera permission flow for the profile-editing activity. openCameraWithPermissionCheck
 * opens the camera at once when the permission is held. When the system asks for an explanation
 * first, it hands a CameraPermissionRequest to the activity; otherwise it shows the system dialog
 * under REQUEST_CODE. The activity must pass its permission results to onRequestPermissionsResult,
 * which opens the camera on a grant and otherwise chooses between the never-ask and the denied
 * message.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.EditUserInfoActivity
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

/**
 * Camera permission for EditUserInfoActivity, dispatched the way VehicleInfoPermissions does it.
 */
object CameraPermissionHelper {
    private val PERMISSIONS = arrayOf("android.permission.CAMERA")
    /**
     * Shared by the direct request and CameraPermissionRequest.proceed, so both answers reach the
     * REQUEST_CODE branch below.
     */
    private const val REQUEST_CODE = 6

    fun openCameraWithPermissionCheck(target: EditUserInfoActivity) {
        if (PermissionUtils.hasSelfPermissions(target as Context, *PERMISSIONS)) {
            target.openCamera()
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target as Activity, *PERMISSIONS)) {
            target.proceedPermissionRequest(CameraPermissionRequest(target))
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(target: EditUserInfoActivity, requestCode: Int, grantResults: IntArray) {
        when (requestCode) {
            // Results under any other code are ignored. After a refusal, no rationale means the
            // system will no longer show the dialog.
            REQUEST_CODE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                target.openCamera()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target as Activity, *PERMISSIONS)) {
                target.showCameraPermissionNeverAsk()
            } else {
                target.showCameraPermissionDenied()
            }
        }
    }

    /**
     * Holds the activity weakly; once it is collected, proceed() and cancel() do nothing.
     */
    private class CameraPermissionRequest(target: EditUserInfoActivity) : PermissionRequest {
        private val targetRef = WeakReference(target)

        override fun proceed() {
            val target = targetRef.get() ?: return
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE)
        }

        override fun cancel() {
            val target = targetRef.get() ?: return
            target.showCameraPermissionDenied()
        }
    }
}
