/*
 * Edits one device setting passed in through the launching intent, showing either a free-text
 * input screen or a list of choices depending on the setting's value type. The screen forwards
 * edits to a DeviceSettingPresenter built around the same setting object, and the presenter
 * reports back through modifyResponse. That callback records that a response arrived, and finish
 * later turns this into RESULT_OK for the caller.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.interfaces.DeviceSettingImpl
import iot.chinamobile.rearview.model.bean.deviceTerminal.ChoiceItem
import iot.chinamobile.rearview.model.bean.deviceTerminal.HR05DeviceTerminalSetting
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.widget.SettingChoiceItem
import kotlinx.android.synthetic.main.activity_device_setting_modify_choice.*
import kotlinx.android.synthetic.main.activity_device_setting_modify_input.*
import unnamed.CoroutinePresenter
import unnamed.DeviceSettingPresenter
import unnamed.DialogManager
import unnamed.ModifyContract
import unnamed.TerminalManager
import unnamed.textOrEmpty
import unnamed.isHR05
import unnamed.isChoice
import unnamed.isString
import unnamed.isWifiSetting
import unnamed.safeText as setSafeText
import unnamed.unknownIfNull

class DeviceTerminalSettingModifyActivity : CoroutineMvpActivity<ModifyContract.ModifyCallback, DeviceSettingPresenter>(), ModifyContract.ModifyCallback {


    private val dialogHelper: DialogManager by lazy { DialogManager(this) }

    /**
     * Read lazily from the extra written by launch, so it is only available once the activity has
     * its intent; getLayoutId and createPresenter both depend on it.
     */
    private val setting: DeviceSettingImpl by lazy {
        intent.getParcelableExtra<DeviceSettingImpl>("setting")
    }

    companion object {
        fun launch(activity: Activity, setting: DeviceSettingImpl) {
            val intent = Intent(activity, DeviceTerminalSettingModifyActivity::class.java)
            intent.putExtra("setting", setting)
            // The caller receives the outcome in onActivityResult under request code 110.
            activity.startActivityForResult(intent, 110)
        }
    }

    override fun createPresenter(): DeviceSettingPresenter {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        // Only the value type "SLIDER" selects the choice layout; every other type, including
        // unknown ones, gets the text-input layout.
        return when (setting.settingValueType()) {
            "SLIDER" -> {
                R.layout.activity_device_setting_modify_choice
            }
            else -> {
                R.layout.activity_device_setting_modify_input
            }
        }
    }

    /**
     * The two checks are independent, so a setting matching both would run both setups, and one
     * matching neither leaves the layout unpopulated.
     */
    override fun initView() {

        if (setting.isString()) {
            setupInputView()
        }

        if (setting.isChoice()) {
            setupChoiceView()
        }
    }

    private fun setupInputView() {

        inputTitle.setTitleText(setting.settingName().unknownIfNull())

        // When the connected terminal is an HR05 the field starts empty instead of showing the
        // current value; with no connected terminal the comparison with true fails and the current
        // value is shown.
        inputEt.setSafeText(
            if (TerminalManager.connectedTerminal?.let { it.isHR05 } == true) "" else setting.showValue()
        )

        inputTitle.setListener(
            { finish() },
            {
                // A blank entry stops here with a toast, before any length rule or presenter call.
                if (inputEt.text.isNullOrBlank()) {
                    showToast("输入不能为空")
                    return@setListener
                }

                // Non-WiFi settings are sent as raw text with no further validation.
                if (!setting.isWifiSetting()) {
                    (presenter as DeviceSettingPresenter)
                        .updateSetting(inputEt.text.toString())
                    return@setListener
                }

                if (setting.isWifiSetting()) {
                    // Length is checked inclusively, so 8 and 16 characters pass while 7 or 17 are
                    // rejected.
                    if (inputEt.text.isEmpty() ||
                        inputEt.text.length !in 8..16
                    ) {
                        showToast("WIFI密码为8-16位")
                        return@setListener
                    }
                    // HR05 WiFi settings go through updatePassword; all other WiFi settings use
                    // the generic updateSetting path.
                    if (setting is HR05DeviceTerminalSetting) {
                        (presenter as DeviceSettingPresenter)
                            .updatePassword(inputEt.textOrEmpty)
                    } else {
                        (presenter as DeviceSettingPresenter)
                            .updateSetting(inputEt.text.toString())
                    }
                }

            }
        )

    }

    private fun setupChoiceView() {

        choiceTitle.setTitleText(setting.settingName().unknownIfNull())

        setting.choiceItems().forEach { (index, value) ->
            choiceRoot.addView(SettingChoiceItem(this).apply {
                // An entry starts checked only when its key equals the setting's current value
                // key.
                bind(
                    ChoiceItem(
                        value,
                        index,
                        setting.showValueKey() == index
                    )
                ) {
                    // On selection, every other entry whose key differs from the selected one is
                    // unchecked; the chosen index is then sent to the presenter straight away,
                    // with no confirm step.
                    choiceRoot.run {
                        (0 until childCount).forEach { i ->
                            (getChildAt(i) as SettingChoiceItem).run {
                                if (this.item?.key != it.key) {
                                    setChecked(false)
                                }
                            }
                        }
                    }
                    (presenter as DeviceSettingPresenter).updateSetting(index)
                }
            })
        }
    }

    fun newPresenter(): DeviceSettingPresenter {
        return DeviceSettingPresenter(setting)
    }

    /**
     * Set on any response from the presenter, successful or not, and read only by finish.
     */
    private var modifySucceeded = false

    /**
     * Setting the result before super.finish ensures it reaches the caller; otherwise the caller
     * gets the default result.
     */
    override fun finish() {
        if (modifySucceeded) {
            setResult(Activity.RESULT_OK)
            super.finish()
        } else {
            super.finish()
        }
    }

    /**
     * On WiFi success, a tip dialog is shown and its callback opens HomeActivity; for other
     * successes a toast is shown; on failure the presenter's message is shown, or a generic
     * failure string if it is null.
     */
    override fun modifyResponse(success: Boolean, msg: String?) {
        modifySucceeded = true
        if (success) {
            if (setting.isWifiSetting()) {
                dialogHelper.showTipDialog(
                    getString(R.string.wifi_pass_modify_success),
                    getString(R.string.wifi_reconnect)
                ) {
                    // Resolve the hosting activity; only activities and fragments are supported
                    val receiver: Any = this@DeviceTerminalSettingModifyActivity
                    // The receiver is this activity, so the branch taken depends on whether the
                    // base class extends AppCompatActivity; any other type throws.
                    val activity: Activity? = when (receiver) {
                        is AppCompatActivity -> receiver
                        is Fragment -> receiver.activity
                        else -> throw IllegalArgumentException("不支持该类型 " + receiver.javaClass.simpleName)
                    }
                    activity?.startActivity(
                        Intent(
                            activity,
                            HomeActivity::class.java
                        )
                    )
                }

            } else {
                showToast(getString(R.string.modify_success))
            }

        } else {
            showToast(msg ?: getString(R.string.modify_fail))
        }
    }

    private fun showToast(message: String) {
        // Resolve the hosting context; only activities and fragments are supported
        val receiver: Any = this
        // The context is resolved the same way as in modifyResponse, and the toast is skipped only
        // when a fragment has no attached context.
        val context: Context? = when (receiver) {
            is AppCompatActivity -> receiver
            is Fragment -> receiver.context
            else -> throw IllegalArgumentException("不支持该类型 " + receiver.javaClass.simpleName)
        }
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

}
