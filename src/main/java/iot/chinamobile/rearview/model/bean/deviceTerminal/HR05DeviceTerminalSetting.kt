/*
 * Wraps one camera parameter and turns it into display form for DeviceSettingImpl.
 * settingValueType maps the parameter type to a widget kind, and showValue picks its rendering
 * from that kind. Names and choice texts are looked up in ConfigLabels.
 */
package iot.chinamobile.rearview.model.bean.deviceTerminal

import android.os.Parcelable
import com.qihoo.dr.pojo.CameraSettingSupport
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.interfaces.DeviceSettingImpl
import kotlinx.android.parcel.Parcelize
import unnamed.ConfigLabels
import unnamed.isWifiSetting

@Parcelize
data class HR05DeviceTerminalSetting(
    val name: String?,
    val value: String?,
    val valueType: CameraSettingSupport.ParamType,
    val choiceItems: MutableMap<String, String>,
    val valueKey: String
) : DeviceSettingImpl, Parcelable {

    override fun settingValueType() = if (valueType == null) {
        "STRING"
    } else {
        when (valueType) {
            // String parameters become "SLIDER" and boolean ones "SWITCH". The one exception is
            // DISPLAY_CHAGNE_PASSWORD, which falls back to "STRING" like every other type.
            CameraSettingSupport.ParamType.SettingType_String -> "SLIDER"
            CameraSettingSupport.ParamType.SettingType_bool -> if (name == "DISPLAY_CHAGNE_PASSWORD") "STRING" else "SWITCH"
            else -> {
                "STRING"
            }
        }
    }

    /**
     * A name missing from featureNameLabels, or a null name, shows as "未知".
     */
    override fun settingName() = ConfigLabels.featureNameLabels[name] ?: "未知"

    override fun choiceItems(): Map<String, String> {
        // Replaces in place the text of each choice whose key has a level label, keeping the
        // others. The same mutable map is returned, so the change lasts.
        choiceItems.forEach { entry: Map.Entry<String, String> ->
            if (ConfigLabels.featureLevelLabels.containsKey(entry.key)) {
                // 只针对HR05
                choiceItems.put(entry.key, ConfigLabels.featureLevelLabels[entry.key] ?: "")
            }
        }
        return choiceItems
    }

    override fun showValue() = when (settingValueType()) {
        "STRING" -> {
            // wifi密码只显示是否已设置
            var currentValue = value
            if (isWifiSetting()) {
                // value must be non-null here, or the !! throws.
                if (currentValue!!.startsWith("true")) RearviewApplication.context.getString(R.string.password_has_setted) else RearviewApplication.context.getString(
                    R.string.password_no
                )
            } else {
                // Both a null value and the literal text "null" display as empty.
                if (currentValue == null || currentValue == "null") "" else currentValue
            }
        }
        "SWITCH" -> value.toString()
        "SLIDER" -> ConfigLabels.featureLevelLabels[valueKey] ?: ""
        else -> {
            ""
        }
    }

    override fun showValueKey() = valueKey

    override fun settingType() = name ?: ""

    /**
     * Only the exact string "true" counts as checked.
     */
    override fun isChecked() = value == "true"
}
