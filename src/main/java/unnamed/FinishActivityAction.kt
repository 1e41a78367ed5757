package unnamed

import android.app.Activity

/**
 * Dialog button of a refused permission (named by permissionName) that closes the screen.
 */
class FinishActivityAction(private val activity: Activity, private val permissionName: String) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

typealias FinishActivityAction2 = FinishActivityAction
typealias FinishActivityAction3 = FinishActivityAction
typealias FinishActivityAction6 = FinishActivityAction
typealias FinishActivityAction7 = FinishActivityAction
typealias FinishActivityAltAction = FinishActivityAction
typealias PermissionDialogCancelAction = FinishActivityAction
typealias DeniedDialogCancelAction = FinishActivityAction
