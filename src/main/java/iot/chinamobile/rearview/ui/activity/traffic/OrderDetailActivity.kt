/*
 * Shows one traffic order's details. It reads an order id from the launch intent and asks
 * TrafficPresenter for the detail, with the activity itself as the ResultCallback. onRequestStart
 * and onFinish show and hide the loading dialog around that request. onSuccess fills the views and
 * onError2 shows the error. The "type" extra passed to start decides whether closing this screen
 * also opens MyTrafficInfoActivity.
 */
package iot.chinamobile.rearview.ui.activity.traffic

import android.content.Intent
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.FlowOrder
import iot.chinamobile.rearview.model.bean.PackageDetailBean
import iot.chinamobile.rearview.model.bean.TrafficDetailBean
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import kotlinx.android.synthetic.main.activity_traffic_order_detail.*
import unnamed.DateUtils
import unnamed.ResultCallback
import unnamed.TrafficPresenter
import unnamed.UserHelper
import unnamed.orderDescription
import unnamed.orderTrafficCount
import unnamed.invisibleView
import unnamed.showError
import unnamed.showView
import java.util.Date

class OrderDetailActivity : RearviewBaseActivity(), ResultCallback<TrafficDetailBean> {
    /**
     * Null when the activity is started without the "order" extra. In that case initViews sends no
     * request, and the views keep their layout text.
     */
    private val orderUUID: String? by lazy { intent.getStringExtra("order") }
    private val presenter: TrafficPresenter by lazy { TrafficPresenter() }

    /**
     * Every way of closing goes through here, including the title bar's left button. So the
     * redirect happens however the screen is left.
     */
    override fun finish() {
        // type 非0时，关闭后打开我的流量页
        if (intent.getIntExtra("type", 0) != 0) {
            MyTrafficInfoActivity.launch(this)
        }
        super.finish()
    }

    override fun initViews() {
        super.initViews()
        mTitle.setOnLeftClickListener { finish() }

        orderUUID?.let {
            presenter.getTrafficDetail(it, this)
        }
    }

    override fun onRequestStart() {
        showLoadingDialog()
    }

    override fun onFinish() {
        dismissLoadingDialog()
    }

    override fun onSuccess(bean: TrafficDetailBean?) {
        // The order and the overlay detail are applied independently. A null bean leaves both
        // null, and nothing is updated.
        var platformFlowOrder: FlowOrder? = null
        var packageDetailBean: PackageDetailBean? = null
        bean?.apply {
            platformFlowOrder = bean.flowOrder
            // 叠加包可能为null
            packageDetailBean = bean.packageDetailBean
        }
        if (platformFlowOrder != null) {
            // These locals are reassigned inside the apply lambda, so Kotlin cannot smart-cast
            // them, which is why the !! copy is needed.
            val order = platformFlowOrder!!
            tv_order_num.text = order.tradeNo
            // The status is compared as a string, so a null status becomes "null" and shows as
            // unknown. Three different statuses all display as closed.
            tv_order_status.text = when (order.status.toString()) {
                "PAY_SUCCEE" -> getString(R.string.order_processing)
                "HANDLE_SUCCESS" -> getString(R.string.order_completed)
                "HANDLE_FAILED" -> getString(R.string.order_pending_activation)
                "CHECKOUT_FAILED" -> getString(R.string.order_closed)
                "PAY_FAILED" -> getString(R.string.order_closed)
                "CHECKOUT_SUCCESS" -> getString(R.string.order_closed)
                else -> getString(R.string.status_unknown)
            }
            tv_good.text = order.orderTrafficCount
            tv_count.text = order.orderDescription
            // totalFee is divided by 100 and shown as a float; for example, 1990 gives "19.9".
            tv_price.text = String.format(getString(R.string.much_),
                    (order.totalFee / 100.0f).toString())
            // The order time is shown only for a positive payTime on an order whose status does
            // not contain CHECKOUT_FAILED. Otherwise the row is made invisible but keeps its
            // space.
            if (order.payTime > 0 && order.payTime.toString().isNotEmpty() && !order.status.orEmpty().contains("CHECKOUT_FAILED")) {
                tv_order_time.showView()
                // Only the formatted text before its first space is kept. If there is no space,
                // the whole string is used.
                tv_order_time.text = "订购时间: ${DateUtils.format(Date(order.payTime)).substringBefore(" ")}"
            } else {
                tv_order_time.invisibleView()
            }
            tv_user.text = UserHelper.getCurrentUser()?.mobile
            tv_device.text = order.iccid
            tv_order_num.isSelected = true
            // An unrecognised package type leaves the label empty.
            typeTv.text = when (order.flowPackageType) {
                "OVERLAY" -> getString(R.string.traffic_package_more)
                "MONTH" -> getString(R.string.traffic_package_month)
                else -> ""
            }
        }
        // Start and end times come only from the overlay detail. When it is absent, those views
        // keep their previous text.
        if (packageDetailBean != null) {
            val detailBean = packageDetailBean!!
            tv_startTime.text = detailBean.startTime
            tv_endTime.text = detailBean.endTime
        }
    }

    override fun onError2(result: ErrorResult?) {
        result?.let {
            it.showError(this)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_traffic_order_detail

    companion object {
        /**
         * type defaults to 0, so by default closing the detail screen does not open the traffic
         * page.
         */
        fun start(activity: RearviewBaseActivity, orderUUID: String, type: Int = 0) {
            val intent = Intent(activity, OrderDetailActivity::class.java)
            intent.putExtra("order", orderUUID)
            intent.putExtra("type", type)
            activity.startActivity(intent)

        }
    }
}
