/*
 * Saves a single edited value through the path that fits the setting given to the constructor. An
 * HR05 setting is written by name through DrSdk.setCameraValue, and a DeviceTerminalSetting
 * through a deviceTerminalApi update job. updatePassword always goes through DrSdk.setPassword.
 * Each path reports to view.modifyResponse with a success flag and, on failure, a message.
 */
package unnamed

import com.qihoo.dr.connector.camera511.DrSdk
import com.qihoo.dr.task.listener.SetCameraValueListener
import com.qihoo.dr.task.listener.SetPasswordListener
import iot.chinamobile.rearview.interfaces.DeviceSettingImpl
import iot.chinamobile.rearview.model.bean.deviceTerminal.DeviceTerminalSetting
import iot.chinamobile.rearview.model.bean.deviceTerminal.HR05DeviceTerminalSetting
import iot.chinamobile.rearview.model.bean.deviceTerminal.ModifyDeviceTerminalSettingRequest

class DeviceSettingPresenter(private val setting: DeviceSettingImpl) :
    DeviceTerminalBasePresenter<ModifyContract.ModifyCallback>() {

    fun updateSetting(value: String) {
        // The when takes the first branch that matches, so the HR05 check runs first. A setting
        // that matches neither type does nothing.
        when (setting) {
            is HR05DeviceTerminalSetting -> {
                view.showLoading()
                DrSdk.setCameraValue(setting.name, value, object : SetCameraValueListener {
                    override fun onSuccess() {
                        view.modifyResponse(true)
                        view.hideLoading()
                    }

                    override fun onError(msg: String?) {
                        view.modifyResponse(false, msg)
                        view.hideLoading()
                    }

                })
            }
            is DeviceTerminalSetting -> {
                val updateSettings = deviceTerminalApi.updateSettings(
                    ModifyDeviceTerminalSettingRequest(
                        setting.settingType(),
                        value
                    )
                )
                // The error lambda reports the API's errorMsg; the trailing lambda reports
                // success.
                startSimpleJobCareError(updateSettings, true, {
                    view.modifyResponse(false, it.errorMsg)
                }) {
                    view.modifyResponse(true)
                }
            }
        }
    }

    fun updatePassword(password: String) {
        // Loading is shown before the SDK call, and both listener outcomes hide it again.
        view.showLoading()
        DrSdk.setPassword(password, object : SetPasswordListener {
            override fun onSuccess() {
                view.modifyResponse(true)
                view.hideLoading()
            }

            override fun onError(msg: String?) {
                view.modifyResponse(false, msg)
                view.hideLoading()
            }

        })
    }

}
