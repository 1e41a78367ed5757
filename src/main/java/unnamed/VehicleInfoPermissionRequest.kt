package unnamed

import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.VehicleInfoActivity
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly so a pending request cannot leak it; once collected, a() does nothing.
 */
internal class VehicleInfoPermissionRequest : bsv {
    private val targetRef: WeakReference<VehicleInfoActivity>

    constructor(target: VehicleInfoActivity) {
        targetRef = WeakReference(target)
    }

    override fun a() {
        val target = targetRef.get() ?: return
        ActivityCompat.requestPermissions(target, getVehicleInfoPermissions(), getVehicleInfoRequestCode())
    }
}
