/*
 * Result fields describing a server error: timestamp, status, error, exception and message.
 */
package iot.chinamobile.rearview.model.bean

data class ServerErrorResult(
    val timestamp: Long,
    val status: String,
    val error: String,
    val exception: String,
    val message: String
): BaseResult()
