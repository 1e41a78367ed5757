/*
 * Describes a parcelable device setting: its name, type, value type, choice map, checked state and
 * displayed value.
 */
package iot.chinamobile.rearview.interfaces

import android.os.Parcelable

interface DeviceSettingImpl : Parcelable {
    fun isChecked(): Boolean
    fun settingName(): String
    fun settingType(): String
    fun settingValueType(): String
    fun choiceItems(): Map<String, String>
    fun showValueKey(): String
    fun showValue(): String
}
