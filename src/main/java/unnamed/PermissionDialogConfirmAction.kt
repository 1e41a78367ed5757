package unnamed

import iot.chinamobile.rearview.ui.activity.VehicleInfoActivity

/**
 * Confirm button of the dialog shown after the camera permission (permissionName) was refused
 * once: asks for it again.
 */
class PermissionDialogConfirmAction(private val activity: VehicleInfoActivity, private val permissionName: String) : () -> Unit {
    override fun invoke() {
        activity.requestCameraWithPermissionCheck()
    }
}
