/*
 * Response carrying a list of terminal videos together with a total count.
 */
package iot.chinamobile.rearview.model.bean

data class CloudVideoResult(
    val terminalVideos: List<TerminalVideo>,
    val totalCount: Int
): BaseResult()
