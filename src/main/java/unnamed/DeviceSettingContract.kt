/*
 * Groups the device-settings callback, which receives the settings list and the outcome of each
 * modification by key.
 */
package unnamed

import iot.chinamobile.rearview.interfaces.DeviceSettingImpl

interface DeviceSettingContract {
    interface DeviceSettingCallback : LoadingView3 {
        fun settingsList(list: List<DeviceSettingImpl>)
        fun settingModifyResponse(key: String, success: Boolean, message: String = "")
    }
}
