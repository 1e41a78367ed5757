/*
 * Wraps a nullable list of device terminal settings from a response.
 */
package iot.chinamobile.rearview.model.bean.deviceTerminal

data class DeviceTerminalSettingsResult(
    val settings : List<DeviceTerminalSetting>?
)
