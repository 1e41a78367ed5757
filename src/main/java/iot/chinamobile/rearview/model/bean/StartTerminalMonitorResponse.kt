/*
 * Result holding only the pull URL returned for terminal monitoring.
 */
package iot.chinamobile.rearview.model.bean

data class StartTerminalMonitorResponse(
    val pullURL: String //pullURL
) : BaseResult()
