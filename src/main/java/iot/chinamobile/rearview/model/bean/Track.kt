package iot.chinamobile.rearview.model.bean

/**
 *     @Describe:轨迹点
 */
data class Track(
    val gpsTime: Long,
    val latitude: Double,
    val longitude: Double,
    val speed: Double
) : BaseResult()
