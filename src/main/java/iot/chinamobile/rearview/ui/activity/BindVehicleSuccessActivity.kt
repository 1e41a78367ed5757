/*
 * Shows the result screen after a terminal is bound to a vehicle, letting the user set a remark,
 * pick a vehicle model and request higher permission. It depends on the "terminal" extra that
 * start() supplies. Edits go through TerminalPresenter, whose callbacks (onSaveSuccess, onRefresh,
 * setEnabled) update the view or open HomeActivity. Results from the model picker (request 100)
 * and the permission screen (request 101) come back through onActivityResult.
 */
package iot.chinamobile.rearview.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineMvpActivity
import iot.chinamobile.rearview.model.bean.BindCarToTerminalRequest
import iot.chinamobile.rearview.model.bean.VehicleBrand
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.model.bean.VehicleModelBean
import iot.chinamobile.rearview.ui.activity.terminal.RequestMasterPermissionActivity
import kotlinx.android.synthetic.main.activity_bind_vehicle_success.*
import unnamed.CoroutinePresenter
import unnamed.ScreenUtils
import unnamed.SettingsContract
import unnamed.TerminalPresenter
import unnamed.clicks
import unnamed.textOrEmpty
import unnamed.goneView
import unnamed.showView

class BindVehicleSuccessActivity : CoroutineMvpActivity<SettingsContract.SettingsView, TerminalPresenter>(), SettingsContract.SettingsView {
    /**
     * Read on first access; every use below dereferences it directly, so the activity needs the
     * "terminal" extra that start() puts in.
     */
    private val terminal by lazy { intent.getParcelableExtra<VehicleIntelligentTerminal>("terminal") }

    override fun createPresenter(): TerminalPresenter = newPresenter()

    fun newPresenter() = TerminalPresenter()

    private fun presenterOf(): TerminalPresenter =
        presenter as TerminalPresenter

    companion object {
        /**
         * Opens this screen for a result, so the caller's onActivityResult receives the given
         * requestCode when it closes.
         */
        fun start(activity: Activity, terminal: VehicleIntelligentTerminal, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, BindVehicleSuccessActivity::class.java).apply {
                    putExtra("terminal", terminal)
                }, requestCode
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_vehicle_success
    }

    override fun initView() {
        // Hands the terminal to the presenter, then fills the remark field and model label from
        // it. A null nickname leaves the field empty.
        presenterOf().bindTerminal(terminal)
        terminal.nickname?.let {
            remarkEt.setText(it)
        }
        bandTv.text = terminal.vehicle?.modelName
    }

    override fun setupViews() {
        super.setupViews()
        toUseBtn.clicks {
            val remark = remarkEt.textOrEmpty
            // An empty remark goes straight to HomeActivity. Otherwise the remark is sent through
            // updateRemark, but only if the terminal has a UUID; without one the tap does nothing.
            if (remark.isNullOrEmpty()) {
                startActivity(Intent(this, HomeActivity::class.java))
            } else {
                terminal.terminalUUID?.let {
                    presenterOf().updateRemark(it, remarkEt.textOrEmpty)
                }
            }
        }
        bandTv.clicks {
            // Request code 100 is matched in onActivityResult, which reads the chosen brand and
            // model.
            startActivityForResult(Intent(this, SelectBrandActivity::class.java), 100)
        }
        upPermissionBtn.clicks {
            // Request code 101 is matched in onActivityResult; with no terminal UUID the
            // permission screen is not opened.
            terminal.terminalUUID?.let {
                RequestMasterPermissionActivity.launch(this, it, 101)
            }
        }
    }

    override fun onSaveSuccess() {
        val message = "绑定车型成功"
        // The toast needs a context from either an activity or a fragment host
        val host: Any = this
        // Picks a context by host type. A host of another type throws IllegalArgumentException,
        // and a fragment with no context shows no toast.
        val context: Context? = when (host) {
            is AppCompatActivity -> host
            is Fragment -> host.context
            else -> throw IllegalArgumentException("不支持该类型 " + host.javaClass.simpleName)
        }
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRefresh() {
        startActivity(Intent(this, HomeActivity::class.java))
    }

    /**
     * true hides the permission button and description and makes the model label tappable with a
     * trailing arrow. false shows them and makes the label plain gray with no arrow.
     */
    override fun setEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            upPermissionBtn.goneView()
            successDesTv.goneView()
            bandTv.apply {
                isClickable = true
                val drawable = resources.getDrawable(R.mipmap.icn_next, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                compoundDrawablePadding = ScreenUtils.dp2px(this@BindVehicleSuccessActivity, 16f)

                setTextColor(
                    resources.getColor(
                        if (terminal.vehicle?.modelName.isNullOrEmpty()) {
                            R.color.gray_999999
                        } else {
                            R.color.colorAccent
                        }
                    )
                )
            }
        } else {
            upPermissionBtn.showView()
            successDesTv.showView()
            bandTv.apply {
                isClickable = false
                setTextColor(resources.getColor(R.color.gray_999999))
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    // Either extra may be absent. The matching request field is then null, and the
                    // brand goes into the first request slot and the model name into the third.
                    val brand = data?.getParcelableExtra<VehicleBrand>("brand")
                    val vehicleModel = data?.getParcelableExtra<VehicleModelBean>("model")
                    val modelName = vehicleModel?.modelName
                    val brandName = brand?.brandNameCN
                    bandTv.text = vehicleModel?.modelName
                    terminal.terminalUUID?.let {
                        presenterOf().updateCarInfo(
                            it,
                            BindCarToTerminalRequest(brandName, null, modelName, null, null, null, null, null)
                        )
                    }
                }
                // After permission is granted the upgrade prompt is hidden and the terminal is
                // bound again, so the presenter refreshes its state.
                101 -> {
                    upPermissionBtn.goneView()
                    successDesTv.goneView()
                    presenterOf().bindTerminal(terminal)
                }
            }
        }
    }
}
