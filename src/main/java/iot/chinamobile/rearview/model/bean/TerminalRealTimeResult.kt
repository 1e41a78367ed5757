/*
 * Holds a terminal's GPS time, position, heading and run status, with an optional image record.
 */
package iot.chinamobile.rearview.model.bean

data class TerminalRealTimeResult(
    val gpsTime: Long,
    val heading: Int,
    val latitude: Double,
    val longitude: Double,
    val runStatus: String = "",
    val terminalImageBean: TerminalImageBean?
) : BaseResult()
