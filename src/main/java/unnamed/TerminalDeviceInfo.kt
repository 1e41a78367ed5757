/*
 * Holds the identity and version fields taken from a connection status result; each may be null.
 */
package unnamed

data class TerminalDeviceInfo(
    val imei: String?,
    val osVersion: String?,
    val sdkVersion: String?,
    val deviceType: String?
)
