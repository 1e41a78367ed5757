/*
 * Extension predicates classify a DeviceSettingImpl by exact, case-sensitive matches of its type
 * strings against fixed tags.
 */
package unnamed

import iot.chinamobile.rearview.interfaces.DeviceSettingImpl

fun DeviceSettingImpl.isSwitch() = settingValueType() == "SWITCH"

fun DeviceSettingImpl.isString() = settingValueType() == "STRING"

fun DeviceSettingImpl.isChoice() = settingValueType() == "SLIDER"

/**
 * Either of two setting types qualifies.
 */
fun DeviceSettingImpl.isWifiSetting() = settingType() == "WIFI_PWD" || settingType() == "DISPLAY_CHAGNE_PASSWORD"
