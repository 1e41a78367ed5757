/*
 * Shows a device's settings as a list and lets the user change them. Tapping a non-switch item
 * opens a modify screen, while tapping a switch item sends the flipped value straight through the
 * presenter. Results from loadSettings come back through settingsList, which reorders the entries
 * before handing them to the adapter. Every modify response, and every successful return with
 * request code 110, triggers another load, so the list tracks the device's current values.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.interfaces.DeviceSettingImpl
import iot.chinamobile.rearview.model.bean.deviceTerminal.DeviceTerminalSetting
import iot.chinamobile.rearview.model.bean.deviceTerminal.HR05DeviceTerminalSetting
import iot.chinamobile.rearview.ui.adapters.DeviceSettingsAdapter
import iot.chinamobile.rearview.widget.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_device_terminal_settings.*
import unnamed.DeviceCameraSettingPresenter
import unnamed.DeviceSettingContract
import unnamed.isSwitch
import unnamed.isWifiSetting

class DeviceTerminalSettingsActivity : CoroutineMvpActivity<DeviceSettingContract.DeviceSettingCallback, DeviceCameraSettingPresenter>(), DeviceSettingContract.DeviceSettingCallback {

    private val adapter: DeviceSettingsAdapter by lazy {
        DeviceSettingsAdapter(this) { setting ->
            if (!setting.isSwitch()) {
                DeviceTerminalSettingModifyActivity.launch(this@DeviceTerminalSettingsActivity, setting)
            } else {
                // 开关类设置直接切换当前值
                if (setting is DeviceTerminalSetting) {
                    setting.showValue()?.let {
                        // value is true only when the shown value is exactly "on", so "on" sends
                        // "off", and anything else, including "off" or another string, sends "on".
                        val value = "on" == it
                        settingPresenter.modifySetting(
                                setting.settingType()!!, if (value) "off" else "on")
                    }
                }

                if (setting is HR05DeviceTerminalSetting) {
                    setting.name?.let {
                        // value is true only when the current value is the string "false", so
                        // "false" applies true and "true" applies false; any other string also
                        // applies false.
                        val value = "false" == setting.value
                        settingPresenter.applySetting(setting.name, value)
                    }
                }
            }
        }
    }

    /**
     * createPresenter supplies a DeviceCameraSettingPresenter, and this cast relies on that on
     * every access.
     */
    private val settingPresenter
        get() = presenter as DeviceCameraSettingPresenter

    override fun createPresenter() = DeviceCameraSettingPresenter()

    override fun initView() {
        with(settingsItems) {
            layoutManager = LinearLayoutManager(this@DeviceTerminalSettingsActivity)
            addItemDecoration(RecycleViewDivider(this@DeviceTerminalSettingsActivity,
                    LinearLayoutManager.HORIZONTAL, 1, Color.parseColor("#F0F0F0")))
            adapter = this@DeviceTerminalSettingsActivity.adapter
        }
        settingPresenter.loadSettings(true)
    }

    override fun settingsList(response: List<DeviceSettingImpl>) {
        // 换排序规则 开关排在参数之后
        val nl = arrayListOf<DeviceSettingImpl>()
        // Example: [switchA, wifi1, param1, wifi2] becomes [wifi1, param1, switchA]. Only the
        // first Wi-Fi entry is kept, because both filters below exclude Wi-Fi entries.
        response.find { it.isWifiSetting() }?.let { nl.add(it) }
        nl += response.filter { !it.isWifiSetting() && it.settingValueType() != "SWITCH" }
        nl += response.filter { !it.isWifiSetting() && it.settingValueType() == "SWITCH" }

        adapter.setSettings(nl)
    }


    /**
     * The reload runs whether or not the change succeeded, so a toggled switch always redraws from
     * freshly loaded values; it passes false where the initial load passes true.
     */
    override fun settingModifyResponse(type: String, success: Boolean, message: String) {
        if (success) Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show()
        else Toast.makeText(this, message ?: "设置失败", Toast.LENGTH_SHORT).show()

        settingPresenter.loadSettings(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 110 with RESULT_OK reloads; any other result is left to super alone.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            settingPresenter.loadSettings(true)
        }
    }

    override fun getLayoutId() = R.layout.activity_device_terminal_settings
}
