/*
 * Shows one vehicle terminal's details and lets the user bind it, unbind it, change its remark, or
 * open its vehicle and Wi-Fi screens. A caller starts it through startForResult with the terminal,
 * a status and an optional bind request. initViews reads these extras, showTerminal fills the
 * views and sets currentTerminal, and updateStatusViews builds the layout and button for that
 * status. Presenter calls report back through the IntegerResultView callbacks, and onSuccess
 * branches on the returned integer. Results from the remark editor (request 100) and vehicle info
 * (request 10) arrive in onActivityResult.
 */
package iot.chinamobile.rearview.ui.activity.terminal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import android.view.KeyEvent
import android.widget.Toast

import com.bumptech.glide.load.engine.DiskCacheStrategy

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.RemarkRequest
import iot.chinamobile.rearview.model.bean.TerminalBindRequest
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.BindVehicleSuccessActivity
import iot.chinamobile.rearview.ui.activity.ModifyRemarkActivity
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import iot.chinamobile.rearview.ui.activity.VehicleInfoActivity

import kotlinx.android.synthetic.main.activity_my_rearview_detail_layout.*

import unnamed.Logger
import unnamed.IntegerResultView
import unnamed.TerminalBindPresenter
import unnamed.DialogManager
import unnamed.UserHelper
import unnamed.TerminalManager
import unnamed.UpdateFlags
import unnamed.GlideHelper
import unnamed.showLoading
import unnamed.hideLoading
import unnamed.goneView
import unnamed.showView
import unnamed.invisibleView
import unnamed.enableClick
import unnamed.onClick
import unnamed.showError
import unnamed.getTerminalShowName
import unnamed.isMaster
import unnamed.toLargePicUrl
import unnamed.isHR01

/**
 * 设备详情
 */
class TerminalDetailsActivity : RearviewBaseActivity(), IntegerResultView {

    companion object {
        /**
         * Puts the terminal under "terminal" and the status under "status", and adds "bind_info"
         * only when a request is given. Any exception thrown while building or launching the
         * intent is logged and not rethrown, so the caller gets no signal that the launch failed.
         */
        fun startForResult(
            requestCode: Int =0,
            activity: Activity,
            status: Int,
            terminal: VehicleIntelligentTerminal,
            request: TerminalBindRequest? = null
        ) {
            try {
                Intent(activity, TerminalDetailsActivity::class.java).let {
                    it.putExtra("terminal", terminal)
                    it.putExtra("status", status)
                    if (request != null) {
                        it.putExtra("bind_info", request)
                    }
                    activity.startActivityForResult(it, requestCode)
                }

            } catch (e: Exception) {
                Logger.log(e.message.toString())
            }
        }
    }

    /**
     * Assigned in showTerminal and in the request-10 result branch. Reading it before assignment
     * throws, so the click handlers and callbacks rely on initViews having found a terminal extra.
     */
    lateinit var currentTerminal: VehicleIntelligentTerminal
    /**
     * 0 means unbound and 1 means bound. It is read from the intent in updateStatusViews, and any
     * other value leaves the status-specific views unconfigured.
     */
    private var status = 0
    private var bindInfo: TerminalBindRequest? = null
    /**
     * Set by any child screen that returns RESULT_OK, whatever its request code. finishWithResult
     * then passes RESULT_OK back to the caller.
     */
    private var remarkUpdated=false

    override fun getLayoutId(): Int = R.layout.activity_my_rearview_detail_layout

    private val dialogHelper by lazy {
        DialogManager(this)
    }

    private val receiver by lazy {
        WifiChangeBroadCast()
    }

    /**
     * Only the receiver defined below is registered with this filter, in initViews, and it is
     * unregistered in onDestroy.
     */
    private val filter by lazy {
        IntentFilter().apply {
            this.addAction("iot.chinamobile.rearview.wifi_connect")
        }
    }

    val presenter by lazy { TerminalBindPresenter(this) }
    /**
     * Holds the new remark between sending it to the presenter in onActivityResult and applying it
     * in onSuccess case 2. The label therefore changes only after the update succeeds.
     */
    private var remark: String = ""

    override fun initViews() {
        super.initViews()
        // The safe cast turns a missing or wrong-typed extra into null. In that case the detail
        // views and status views are both skipped.
        val terminal = intent?.getParcelableExtra<Parcelable>("terminal") as? VehicleIntelligentTerminal
        bindInfo = intent.getParcelableExtra<Parcelable>("bind_info") as? TerminalBindRequest
        if (terminal != null) {
            showTerminal(terminal)
            updateStatusViews(terminal)
        }
        registerWifiReceiver()
    }

    /**
     * The Wi-Fi row opens WifiSettingActivity for whichever terminal currentTerminal holds when
     * the row is clicked.
     */
    override fun onLoadingReset() {
        super.onLoadingReset()
        wifiRoot.setOnClickListener {
            WifiSettingActivity.start(this, currentTerminal)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    private fun registerWifiReceiver() {
        registerReceiver(
            receiver,
            filter
        )
    }

    override fun onRequestStart() {
        mLoading.showLoading()
    }

    override fun onFinish() {
        mLoading.hideLoading()
    }

    /**
     * The integer identifies which request succeeded: 0 for bind, 1 for unbind, 2 for remark
     * update. A null count returns before UpdateFlags.suspend runs. Any other value skips the
     * branches but still reaches the suspend call.
     */
    override fun onSuccess(count: Int?) {
        if (count == null) {
            return
        }
        when (count) {
            0 -> {
                Toast.makeText(this, this.getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                BindVehicleSuccessActivity.start(this, currentTerminal, 1)
            }
            1 -> {
                Toast.makeText(this, this.getString(R.string.delete_success), Toast.LENGTH_SHORT).show()
                // Returning RESULT_OK before finishing tells the launching screen that this
                // terminal was removed.
                setResult(Activity.RESULT_OK)
                finish()
            }

            2 -> {
                // Uses the stored field, not a fresh value, so the remark shown is the one that
                // was actually sent.
                setRemark(remark)

                Toast.makeText(this, this.getString(R.string.success_modify_remark), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        UpdateFlags.suspend()
    }

    private fun finishWithResult() {
        if (remarkUpdated) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    /**
     * The back key records the result first. super.onKeyDown then runs as usual, so a result is
     * set even when back is what closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onError2(result: ErrorResult?) {
        Logger.d(logTag, result?.toString() ?: "")
        result?.showError(this)
    }

    private fun updateStatusViews(terminal: VehicleIntelligentTerminal) {
        // If the "status" extra is missing, the default of 0 builds the unbound layout.
        status = intent.getIntExtra("status", 0)
        when (status) {
            0 -> {//未绑定
                remarkRoot.goneView()
                carInfoRoot.goneView()
                mainPermissionRoot.goneView()
                iv_car_in.goneView()
                iv_remark_in.goneView()
                connectedStatusTv.text = this.getString(R.string.device_no_bind)
                // Even in the unbound layout, a terminal that TerminalManager already holds is
                // labelled as bound.
                if (TerminalManager.containsTerminal(terminal)) {
                    connectedStatusTv.text = this.getString(R.string.device_had_bind)
                }
                modelNameTv.setTextColor(resources.getColor(R.color.gray_999999))
                root_scroll.setPadding(0, 0, 0, 0)
                btnOk.enableClick(R.drawable.btn_common_style)
                btnOk.text = this.getString(R.string.bind_confim)
                btnOk.onClick {
                    // Status 0 needs a terminal UUID; a typed IMEI brings no bind_info extra and
                    // binds unsigned.
                    presenter.bindTerminal(currentTerminal.terminalUUID!!, bindInfo ?: TerminalBindRequest(System.currentTimeMillis(), ""))
                }

            }

            1 -> {//已绑定
                iv_remark_in.showView()
                if (currentTerminal.isMaster()) {
                    iv_car_in.showView()
                } else {
                    iv_car_in.invisibleView()
                }
                connectedStatusTv.text = this.getString(R.string.device_had_bind)

                // The model name uses the accent colour only when a name exists and the user is
                // master. Otherwise it stays gray.
                if (currentTerminal.vehicle?.modelName.isNullOrBlank()) {
                    modelNameTv.setTextColor(resources.getColor(R.color.gray_999999))
                } else {
                    if (currentTerminal.isMaster()) {
                        modelNameTv.setTextColor(resources.getColor(R.color.colorAccent))
                    } else {
                        modelNameTv.setTextColor(resources.getColor(R.color.gray_999999))
                    }
                }

                carInfoRoot.setOnClickListener {
                    VehicleInfoActivity.start(this, currentTerminal,10)
                }
                // The listener is always attached, but only a master user can click the row.
                // Request code 10 is handled in onActivityResult.
                carInfoRoot.isClickable = currentTerminal.isMaster()
                remarkRoot.setOnClickListener {
                    // The current nickname is passed as "GIFT", or an empty string when there is
                    // none. The reply comes back under request 100.
                    val intent = Intent(this, ModifyRemarkActivity::class.java)
                    intent.putExtra("GIFT", currentTerminal.nickname ?: "")
                    startActivityForResult(intent, 100)
                }
                btnOk.enableClick(R.drawable.style_btn_unbind)
                btnOk.text = this.getString(R.string.unbind_device)
                btnOk.onClick {
                    // Unbinding waits for the user to confirm. A successful unbind reaches
                    // onSuccess as 1.
                    dialogHelper.showCustomConfirmDialog(
                        content = "是否删除 ${currentTerminal.getTerminalShowName()}",
                        doYes = {
                            presenter.unbindTerminal(currentTerminal.terminalUUID!!)//解绑终端
                        }
                    )
                }
            }
        }
    }

    private fun showTerminal(terminal: VehicleIntelligentTerminal) {
        currentTerminal = terminal
        deviceTypeNameTv.text = terminal.terminalType?.deviceTypeName
        nameTv.text = terminal.terminalType?.deviceTypeName.orNone()
        typeTv.text = terminal.terminalType?.deviceType.orNone()
        imeiTv.text=terminal.imei.orNone()
        iccidTv.text = terminal.simcard?.iccid ?: ""
        modelNameTv.text = terminal.vehicle?.modelName.orNone()
        // Shows free space over total space, each divided by 1024 and suffixed with M. For
        // example, a total of 4096 with 1024 used shows 3 and 4 before the suffixes.
        capacityTv.text =
            "${(terminal.totalStorageSize - terminal.usedStorageSize) / 1024}M/${terminal.totalStorageSize / 1024}M"
        trafficTv.text = "0M"
        // The return leaves showTerminal entirely, not just this block. When the activity is
        // finishing, the SIM traffic, permission, Wi-Fi and remark steps below are also skipped.
        terminal.terminalType?.picUrl?.let { picUrl ->
            if (isFinishing) {
                return
            }
            GlideHelper.with(this).asDrawable().load(picUrl.toLargePicUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.ic_notype)
                .placeholder(R.mipmap.ic_notype).into(iv_rearview)
        }

        // With a SIM card, the traffic label shows used flow divided by 1024. That immediately
        // replaces the no-traffic text. Without a SIM card, the label keeps "0M".
        if (terminal.simcard != null) {
            trafficTv.text = getString(R.string.no_traffic)
            terminal.simcard.usedFlowSize
            terminal.simcard.totalFlowSize
            trafficTv.text = "${terminal.simcard.usedFlowSize / 1024}M"
        }
        // Only a master user sees the permission row. The model colour follows the same empty-name
        // rule used in updateStatusViews.
        if (terminal.isMaster()) {
            mainPermissionRoot.showView()
            modelNameTv.setTextColor(resources.getColor(if (terminal.vehicle?.modelName.isNullOrEmpty()) R.color.gray_999999 else R.color.colorAccent))
        } else {
            mainPermissionRoot.goneView()
            modelNameTv.setTextColor(resources.getColor(R.color.gray_999999))
        }
        // The Wi-Fi row appears only for terminals where isHR01 is true.
        if (terminal.isHR01) {
            wifiRoot.showView()
        } else {
            wifiRoot.goneView()
        }
        setRemark(currentTerminal.nickname)
    }

    /**
     * Null, empty or whitespace-only text becomes the placeholder "无"; anything else is returned
     * unchanged.
     */
    private fun String?.orNone() = if (this?.isBlank() ?: true) "无" else this

    /**
     * Writes the remark onto currentTerminal so later reads, such as the remark editor's extra,
     * see it. An empty remark shows gray placeholder text.
     */
    private fun setRemark(remark: String?) {
        currentTerminal.nickname = remark
        remarkNameTv.setTextColor(resources.getColor(if (currentTerminal.nickname.isNullOrEmpty()) R.color.gray_999999 else R.color.colorAccent))
        remarkNameTv.text = currentTerminal.nickname.orNone()
    }

    inner class WifiChangeBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    /**
     * Request 100 sends a non-blank remark with the current user's UUID, and the outcome arrives
     * in onSuccess as 2. Request 10 replaces and redraws the terminal but does not rerun
     * updateStatusViews.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== RESULT_OK){
            remarkUpdated=true
            when(requestCode){
                100->{
                    data?.getStringExtra("remark")?.let {
                        if (!it.isNullOrBlank()){
                            remark =it
                            presenter.updateRemark(
                                UserHelper.getCurrentUser()?.userUUID!!,
                                currentTerminal.terminalUUID!!,
                                RemarkRequest(remark)
                            )
                        }
                    }
                }
                10->{
                    // The hard cast requires VehicleInfoActivity to return a terminal under
                    // terminalExtraKey; a missing extra throws here.
                    val terminal = data?.getParcelableExtra<Parcelable>(VehicleInfoActivity.terminalExtraKey) as VehicleIntelligentTerminal
                    currentTerminal=terminal
                    showTerminal(currentTerminal)
                }

            }
            UpdateFlags.suspend()
        }
    }
}
