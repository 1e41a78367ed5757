/*
 * Holds one terminal image record as a BaseResult subtype.
 */
package iot.chinamobile.rearview.model.bean

/**
 * Unlike TerminalImage, no parameter has a default, so each one must be given.
 */
data class TerminalImageBean(
    val address: String?,
    val deviceType: String,
    val gps: Gps?,
    val imei: String,
    val md5: String,
    val name: String?,
    val orgNames: List<String>?,
    val orgUUIDs: List<String>?,
    val terminalImageId: String,
    val terminalUUID: String,
    val type: String?,
    val uploadTime: Long,
    val url: String?
) : BaseResult()
