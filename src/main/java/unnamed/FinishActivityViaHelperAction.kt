package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Dialog button of a refused permission (named by permissionName) that opens this app's settings
 * page, where the permission can be granted, and closes the screen.
 */
class FinishActivityViaHelperAction(private val activity: Activity, private val permissionName: String) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
        activity.finish()
    }
}

typealias FinishActivityViaHelperAction2 = FinishActivityViaHelperAction
typealias FinishActivityViaHelperAction3 = FinishActivityViaHelperAction
typealias FinishActivityViaHelperAction6 = FinishActivityViaHelperAction
typealias FinishActivityViaHelperAction7 = FinishActivityViaHelperAction
typealias FinishActivityViaHelperAltAction = FinishActivityViaHelperAction
typealias DeniedDialogConfirmAction = FinishActivityViaHelperAction
