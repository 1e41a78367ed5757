package unnamed

import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.VehicleInfoActivity
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

/**
 * Holds the activity weakly so a pending request cannot leak it; once collected, proceed() does nothing.
 */
internal class VehicleInfoPermissionRequest : PermissionRequest {
    private val targetRef: WeakReference<VehicleInfoActivity>

    constructor(target: VehicleInfoActivity) {
        targetRef = WeakReference(target)
    }

    override fun proceed() {
        val target = targetRef.get() ?: return
        ActivityCompat.requestPermissions(target, getVehicleInfoPermissions(), getVehicleInfoRequestCode())
    }

    override fun cancel() {
    }
}
