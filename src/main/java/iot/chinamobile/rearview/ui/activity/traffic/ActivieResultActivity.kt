/*
 * Shows the outcome of a traffic purchase or activation for one order, chosen by the showType
 * extra that Launcher.start sets. With type 0, a loading overlay counts down from 5 and then asks
 * TrafficPresenter for the order detail. onSuccess turns the order status into a completed or
 * failed view, onError2 turns an error into a query-failed view, and onFinish swaps the overlay
 * for the result panel. Type 1 shows the result panel at once, and the succeeded flag set by the
 * two show methods decides where the OK button leads.
 */
package iot.chinamobile.rearview.ui.activity.traffic

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TrafficDetailBean
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import unnamed.CountDownTimer2
import unnamed.showError
import unnamed.Logger
import unnamed.ResultCallback
import unnamed.TrafficPresenter
import unnamed.goneView
import unnamed.showView

/**
 * 激活结果、购买结果
 */
class ActivieResultActivity : RearviewBaseActivity(), ResultCallback<TrafficDetailBean> {


    val currentResultType by lazy {
        intent.getIntExtra("showType", 0)
    }
    val orderUUid: String by lazy {
        intent.getStringExtra("orderUUID")
    }
    val downTimeHelper: CountDownTimer2 by lazy {
        CountDownTimer2()
    }

    /**
     * Only showOrderCompleted and showOrderFailed set this, so until a detail query succeeds the
     * OK button goes to the traffic home page.
     */
    private var succeeded = false
    override fun setupViews() {
        super.setupViews()

        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            if (succeeded) {
//激活结果进入到订单详情页面
                OrderDetailActivity.start(this, orderUUid, 1)
            } else {
//购买结果返回到流量首页
                MyTrafficInfoActivity.launch(this)
            }
            finish()
        }
        // Returning true consumes every touch on the loading overlay, so the views beneath cannot
        // be tapped while the countdown runs.
        findViewById<RelativeLayout>(R.id.root_loading).setOnTouchListener { v, event -> true }
//点击网络服务电话
        findViewById<TextView>(R.id.tv_call_server).setOnClickListener {
            dialPhone("4001100866")
        }
        when (currentResultType) {
            0 -> {
                findViewById<RelativeLayout>(R.id.root_loading).showView()
                findViewById<LinearLayout>(R.id.root_result).goneView()
                // The callback gets the remaining count to display, and the order detail is
                // requested only when that count reaches 0, with this activity as the callback.
                downTimeHelper.startDownTimer(5) {

                    findViewById<TextView>(R.id.tv_downTime).apply {
                        text = it.toString()
//倒计时结束之后访问网络，查看当前订单的状态;用来显示激活成功还是不成功
                        if (it == 0) {
                            Logger.log("orderUUid = $orderUUid")
                            TrafficPresenter().getTrafficDetail(orderUUid, this@ActivieResultActivity)
                        }
                    }
                }

            }
            1 -> {
                findViewById<RelativeLayout>(R.id.root_loading).goneView()
                findViewById<LinearLayout>(R.id.root_result).showView()
            }
        }
    }

    override fun onRequestStart() {

    }

    override fun onFinish() {
        findViewById<RelativeLayout>(R.id.root_loading).goneView()
        findViewById<LinearLayout>(R.id.root_result).showView()
    }

    override fun onSuccess(bean: TrafficDetailBean?) {

        bean?.flowOrder?.apply {
            // status goes through toString, so a null status becomes the text null and falls to
            // status_unknown. For example, HANDLE_SUCCESS maps to order_completed and PAY_FAILED
            // maps to order_closed.
            val orderStatus = when (status.toString()) {
                "PAY_SUCCEE" -> getString(R.string.order_processing)
                "PAY_FAILED" -> getString(R.string.order_closed)
                "CHECKOUT_SUCCESS" -> getString(R.string.order_closed)
                "CHECKOUT_FAILED" -> getString(R.string.order_closed)
                "HANDLE_SUCCESS" -> getString(R.string.order_completed)
                "HANDLE_FAILED" -> getString(R.string.order_pending_activation)
                else -> getString(R.string.status_unknown)
            }
            // This compares the localized text, not the status code: the completed view is shown
            // only when the resolved string equals this literal, and anything else counts as
            // failure.
            when (orderStatus) {
                "订单已完成" -> showOrderCompleted()
                else -> showOrderFailed()
            }
        } ?: {
            // apply returns its non-null receiver, so this immediately invoked lambda runs only
            // when bean or flowOrder is null.
            showOrderFailed()
        }()
    }

    private fun showOrderCompleted() {
        succeeded = true
        findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.active_success)
        // Type 1 selects the activation wording, and any other type selects the purchase wording.
        findViewById<TextView>(R.id.tv_active_result).text =
            getString(if (currentResultType == 1) R.string.active_success else R.string.buyTraffic_success)
        findViewById<TextView>(R.id.tv_buy_success).showView()
        findViewById<LinearLayout>(R.id.root_buy_fail).goneView()
        findViewById<TextView>(R.id.btn_ok).text = getString(R.string.ok)
    }

    private fun showOrderFailed() {
        succeeded = false
        findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.active_fail)
        findViewById<TextView>(R.id.tv_active_result).text =
            getString(if (currentResultType == 1) R.string.active_fail else R.string.buyTraffic_fail)
        findViewById<TextView>(R.id.tv_buy_success).goneView()
        findViewById<LinearLayout>(R.id.root_buy_fail).showView()
        findViewById<TextView>(R.id.btn_ok).text = getString(R.string.back)
    }

    override fun onError2(result: ErrorResult?) {
        // showOrderFailed runs first so that the lines below can overwrite its title, icon and
        // failure text with the query-failed variant.
        showOrderFailed()
        result?.let {
            it.showError(this)
        }

        findViewById<TextView>(R.id.tv_active_result).text = "查询失败"
        findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.icon_traffic_error)
        findViewById<TextView>(R.id.tv_buy_fail).text = getString(R.string.network_poor_try_again_later)
        findViewById<TextView>(R.id.tv_call_server).goneView()

    }

    override fun getLayoutId() = R.layout.activity_activie_result

    /**
     * Returning false without calling super skips the base activity's key handling for every key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        return false

    }


    fun dialPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + phoneNum)
        startActivity(intent)
    }


    companion object Launcher {
        /**
         * Both extras that the lazy properties read are set here: showType 0 starts the countdown
         * and the query, and 1 shows the result panel directly.
         */
        fun start(activity: RearviewBaseActivity, orderUUid: String, showType: Int) {
            val innerIntent = Intent(activity, ActivieResultActivity::class.java).apply {
                putExtra("orderUUID", orderUUid)
                putExtra("showType", showType)
            }
            activity.startActivity(innerIntent)
        }
    }
}
