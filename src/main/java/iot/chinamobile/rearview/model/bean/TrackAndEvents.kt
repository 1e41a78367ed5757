/*
 * Bundles a list of TrackEvent entries with a list of Track points.
 */
package iot.chinamobile.rearview.model.bean

data class TrackAndEvents(
        val trackEvents: List<TrackEvent>,
        val tracks: List<Track>
) : BaseResult()
