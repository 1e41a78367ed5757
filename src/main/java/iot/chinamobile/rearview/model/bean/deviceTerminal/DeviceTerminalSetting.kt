/*
 * Adapts one device terminal setting, whose four string fields may all be null, to
 * DeviceSettingImpl, substituting placeholders or empty strings for missing values, and parcels it
 * by writing and reading the four strings in one fixed order.
 */
package iot.chinamobile.rearview.model.bean.deviceTerminal

import android.os.Parcel
import android.os.Parcelable
import iot.chinamobile.rearview.interfaces.DeviceSettingImpl

data class DeviceTerminalSetting(
    val name: String?,
    val type: String?,
    val value: String?,
    val valueType: String?,
) : DeviceSettingImpl {

    override fun settingValueType(): String {
        return valueType.orEmpty()
    }

    override fun settingName(): String {
        // A null name shows as the fixed placeholder text rather than null.
        return name ?: "未知"
    }

    override fun choiceItems(): Map<String, String> {
        return emptyMap()
    }

    override fun showValue(): String {
        return this.value ?: "未知"
    }

    override fun showValueKey(): String {
        return ""
    }

    override fun settingType(): String {
        return this.type.orEmpty()
    }

    override fun isChecked(): Boolean {
        // Only the exact string "on" counts as checked, so null, "ON" or "off" all give false.
        return value == "on"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(value)
        parcel.writeString(valueType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceTerminalSetting> {
        /**
         * Reads back in the order writeToParcel wrote (name, type, value, valueType), so
         * reordering one side without the other shifts values into the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): DeviceTerminalSetting {
            return DeviceTerminalSetting(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DeviceTerminalSetting?> {
            return arrayOfNulls(size)
        }
    }
}
