/*
 * Combines four view contracts and adds delivery of TrackStatics.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.TrackStatics

interface TrackStaticsCallback : SimpleView, TrackingControl, PrivacyVersionCallback, TerminalResultView {
    fun onTrackStatics(statics: TrackStatics)
}
