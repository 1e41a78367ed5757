package unnamed

import android.support.v4.app.ActivityCompat
import iot.chinamobile.rearview.ui.activity.TrackMapActivity
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly so a pending request cannot leak it; once collected, a() does nothing.
 */
internal class TrackMapPermissionRequest : bsv {
    private val targetRef: WeakReference<TrackMapActivity>

    constructor(target: TrackMapActivity) {
        targetRef = WeakReference(target)
    }

    override fun a() {
        val target = targetRef.get() ?: return
        ActivityCompat.requestPermissions(target, getTrackMapPermissions(), getTrackMapRequestCode())
    }
}
