/*
 * Pairs a track statistics list with a total count defaulting to zero.
 */
package iot.chinamobile.rearview.model.bean

data class TrackStatics(
    val totalCount: Int = 0,
    val trackStatisticsList: List<TrackStatistics>
) : BaseResult()
