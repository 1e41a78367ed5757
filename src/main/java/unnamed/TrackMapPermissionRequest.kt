package unnamed

import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.TrackMapActivity
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

/**
 * Holds the activity weakly so a pending request cannot leak it; once collected, proceed() does nothing.
 */
internal class TrackMapPermissionRequest : PermissionRequest {
    private val targetRef: WeakReference<TrackMapActivity>

    constructor(target: TrackMapActivity) {
        targetRef = WeakReference(target)
    }

    override fun proceed() {
        val target = targetRef.get() ?: return
        ActivityCompat.requestPermissions(target, getTrackMapPermissions(), getTrackMapRequestCode())
    }

    override fun cancel() {
        val target = targetRef.get() ?: return
        target.onLocationDenied()
    }
}
