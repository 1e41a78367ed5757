package iot.chinamobile.rearview.model.bean

/**
 * 终端图片
 */
data class TerminalImage(
    val address: String? = "",
    val deviceType: String? = "",
    val gps: Gps?,
    val imei: String = "",
    val md5: String = "",
    val name: String? = "",
    val orgNames: List<String>?,
    val orgUUIDs: List<String>?,
    val terminalImageId: String,
    val terminalUUID: String = "",
    val type: String?,
    val uploadTime: Long,
    val url: String? = ""
)
