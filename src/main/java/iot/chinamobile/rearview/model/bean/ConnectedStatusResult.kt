/*
 * Device connection status: an availability flag plus optional identity and version details.
 */
package iot.chinamobile.rearview.model.bean

data class ConnectedStatusResult(
    val available: Boolean,
    val imei: String?,
    val osVersion: String?,
    val sdkVersion: String?,
    val deviceType: String?
)
