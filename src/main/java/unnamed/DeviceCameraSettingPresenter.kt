/*
 * Loads the camera settings of the connected terminal and applies edits to them, along one of two
 * paths. For an HR05 terminal it reads and writes through DrSdk listeners. For any other terminal
 * it uses deviceTerminalApi jobs from the base presenter. Loaded settings are sorted by the first
 * letter of their name and passed to view.settingsList. modifySetting and applySetting report each
 * outcome to view.settingModifyResponse, keyed by the setting name or type.
 */
package unnamed

import com.qihoo.dr.DrConstants
import com.qihoo.dr.connector.camera511.DrSdk
import com.qihoo.dr.pojo.CameraSettingSupport
import com.qihoo.dr.task.listener.GetAllSettingListener
import com.qihoo.dr.task.listener.SetCameraValueListener
import com.qihoo.dr.utils.DrToast
import iot.chinamobile.rearview.model.bean.deviceTerminal.DeviceTerminalSetting
import iot.chinamobile.rearview.model.bean.deviceTerminal.HR05DeviceTerminalSetting
import iot.chinamobile.rearview.model.bean.deviceTerminal.ModifyDeviceTerminalSettingRequest

class DeviceCameraSettingPresenter : DeviceTerminalBasePresenter<DeviceSettingContract.DeviceSettingCallback>() {

    fun loadSettings(showProgress: Boolean) {
        // Loading is shown only on request, so a silent reload can skip the indicator.
        if (showProgress) view.showLoading()
        val terminal = TerminalManager.connectedTerminal
        if (terminal != null && terminal.isHR05) {
            TerminalManager.connectedTerminal?.let {
                if (it.isHR05) {
                    DrSdk.getAllSetting(object : GetAllSettingListener {
                        override fun onSuccess(cameraSetting: CameraSettingSupport) {
                            view.hideLoading()
                            Logger.log("HR05_tag", cameraSetting.toString())
                            val settings = arrayListOf<CameraSettingSupport.Item>()
                            settings.addAll(cameraSetting.items)
                            // A list of zero or one items needs no sort. SettingNameComparator
                            // orders by the lowercased first letter, so "mic" and "Mode" tie and
                            // keep their incoming order.
                            if (settings.size > 1) {
                                settings.sortWith(SettingNameComparator())
                            }
                            val deviceSettings = arrayListOf<HR05DeviceTerminalSetting>()
                            // Each SDK item is mapped into the app's setting model before the list
                            // reaches the view.
                            settings.forEach {
                                deviceSettings.add(it.toDeviceSetting())
                            }
                            view.settingsList(deviceSettings)
                        }

                        // The error is logged and shown as a toast. The view gets no list.
                        override fun onError(error: String) {
                            view.hideLoading()
                            DrToast.showToast(DrConstants.errorCode2StrResID(error))
                            Logger.log(
                                "HR05_tag",
                                "getAllSetting onError " + error + ":" + DrConstants.errorCode2StrRes(
                                    error
                                )
                            )
                        }
                    })
                }
            }
        } else {
            // When the response has no settings list, settingsList is not called at all.
            startSimpleJob(deviceTerminalApi.getSettings(), showProgress, {
                it.settings?.let { settings ->
                    val deviceSettings = arrayListOf<DeviceTerminalSetting>()
                    deviceSettings.addAll(settings)
                    if (deviceSettings.size > 1) {
                        deviceSettings.sortWith(DeviceSettingNameComparator())
                    }
                    view.settingsList(deviceSettings)
                }
            })
        }
    }

    /**
     * value_b is stored as its string form. A null supportParam becomes an empty map and a null
     * value_code becomes "", so the view never receives nulls in these fields.
     */
    private fun CameraSettingSupport.Item.toDeviceSetting(): HR05DeviceTerminalSetting {
        return HR05DeviceTerminalSetting(
            name = this.name,
            value = this.value_b.toString(),
            valueType = this.paramType,
            choiceItems = this.supportParam ?: linkedMapOf(),
            valueKey = this.value_code ?: ""
        )
    }

    /**
     * 修改设置
     */
    fun modifySetting(type: String, typeValue: Any) {
        val request = ModifyDeviceTerminalSettingRequest(type, typeValue)
        val updateSettings = deviceTerminalApi.updateSettings(request)
        // The first lambda receives the ErrorResult and reports a failure with its message; the
        // trailing lambda reports success. Both paths key the response by type.
        startSimpleJobCareError(updateSettings, true, {
            view.settingModifyResponse(type, false, it.errorMsg)
        }) {
            view.settingModifyResponse(type, true)
        }
    }

    /**
     * 修改设置
     *
     * @param name 设置名称
     * @param value 设置值 Boolean/String
     */
    fun applySetting(name: String, value: Any) {
        view.showLoading()
        // The branch is chosen by runtime type. A value that is neither Boolean nor String sends
        // nothing to the camera.
        if (value is Boolean) setBooleanValue(name, value) else if (value is String) setStringValue(
            name,
            value
        )
    }

    private fun setStringValue(name: String, value: String) {
        DrSdk.setCameraValue(name, value, object : SetCameraValueListener {
            override fun onSuccess() {
                view.settingModifyResponse(name, true)
                view.hideLoading()
            }

            override fun onError(msg: String?) {
                // Only the string path shows the SDK message as a toast. A null message is
                // reported to the view as "".
                DrToast.showToast(msg)
                view.settingModifyResponse(name, false, msg ?: "")
                view.hideLoading()
            }

        })
    }

    private fun setBooleanValue(name: String, value: Boolean) {
        DrSdk.setCameraValue(name, value, object : SetCameraValueListener {
            override fun onSuccess() {
                view.settingModifyResponse(name, true)
                view.hideLoading()
            }

            override fun onError(msg: String?) {
                // Unlike setStringValue, a failure here is reported to the view without a toast.
                view.settingModifyResponse(name, false, msg ?: "")
                view.hideLoading()
            }

        })
    }

}
