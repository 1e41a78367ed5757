/*
 * Holds one timestamped, located track event as a result bean.
 */
package iot.chinamobile.rearview.model.bean

data class TrackEvent(
    val gpsTime: Long,
    val latitude: Double,
    val longitude: Double,
    val trackEvent: String
) : BaseResult()
