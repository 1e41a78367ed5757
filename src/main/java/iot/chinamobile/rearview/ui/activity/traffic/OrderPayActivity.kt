/*
 * Lets the user pay for one traffic package. initViews shows the price, content and ICCID taken
 * from the launch extras, and shows only the payment channels that PayChannelManager reports as
 * supported. onLoadingReset wires the two radio buttons so that they exclude each other and record
 * the choice in payType, then preselects the first channel in the list. Pressing pay sends a
 * BuyTrafficBean through OrderPayPresenter, showing the loading dialog for the duration of the
 * request. A "JIMI" result then continues in TrafficH5PayActivity.
 */
package iot.chinamobile.rearview.ui.activity.traffic

import android.content.Intent
import android.widget.Toast
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.BuyTrafficBean
import iot.chinamobile.rearview.model.bean.BuyTrafficResultBean
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.FlowPackage
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import kotlinx.android.synthetic.main.activity_order_pay.*
import unnamed.Logger
import unnamed.OrderPayPresenter
import unnamed.PayChannelManager
import unnamed.ResultCallback
import unnamed.SpannableTextBuilder
import unnamed.FlowFormatter
import unnamed.goneView
import unnamed.showError
import unnamed.showView

class OrderPayActivity : RearviewBaseActivity() {
    /**
     * start always supplies this extra. Launching without it makes the cast throw on first access.
     */
    private val currentOrder: FlowPackage by lazy {
        intent.getParcelableExtra("order") as FlowPackage
    }

    private val iccid: String by lazy {
        intent.getStringExtra("iccid")
    }

    private val presenter: OrderPayPresenter by lazy { OrderPayPresenter(this) }

    /** 支付类型 */
    var payType: String? = null

    override fun getLayoutId(): Int = R.layout.activity_order_pay

    override fun initViews() {
        // The price is divided by 100 before display; for example, 500 gives "5.0".
        tv_much.text = SpannableTextBuilder.Factory.create(this)
                .append("￥", R.dimen.wordsize_normal, R.color.common_textColor)
                .append((currentOrder.price / 100.0f).toString(), R.dimen.wordsize_28, R.color.common_textColor)
                .build()

        tv_content.text = FlowFormatter.formatFlowValue(currentOrder) + " " + FlowFormatter.formatPeriodUnit(currentOrder)
        iccidTv.text = iccid

        // An unsupported channel is set to gone, so it takes no space in the list.
        if (PayChannelManager.getInstance().supportsWxPay()) {
            root_weChat.showView()
        } else {
            root_weChat.goneView()
        }

        if (PayChannelManager.getInstance().supportsAlipay()) {
            root_aliPay.showView()
        } else {
            root_aliPay.goneView()
        }
    }

    /**
     * The listeners must be registered before the preselection below runs. Checking a radio button
     * then fires its listener, which sets payType.
     */
    override fun onLoadingReset() {
        mTitle.setOnLeftClickListener { finish() }

        // Checking one button unchecks the other. The other listener then receives checked=false
        // and does nothing, so payType always matches the last checked button.
        rb_ali.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                rb_wechat.isChecked = false
                payType = "ALIPAY"
            }
        }

        rb_wechat.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                rb_ali.isChecked = false
                payType = "WXPAY"
            }
        }

        root_aliPay.setOnClickListener {
            rb_ali.isChecked = true
        }

        root_weChat.setOnClickListener {
            rb_wechat.isChecked = true
        }

        /** 默认选中排在第一位的支付方式 */
        var viewFirst = root_payType.getChildAt(0)
        if (viewFirst != null) {
            if (viewFirst == root_aliPay) {
                rb_ali.isChecked = true
            } else if (viewFirst == root_weChat) {
                rb_wechat.isChecked = true
            }
        }

        btn_payNow.setOnClickListener {
            if (payType != null) {
                buyTraffic()
            } else {
                Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** 购买流量 */
    private fun buyTraffic() {
        // payType is non-null here because the click handler checks it first.
        presenter.buyTraffic(iccid, BuyTrafficBean(currentOrder.uuid!!, payType!!),
                object : ResultCallback<BuyTrafficResultBean> {
                    override fun onRequestStart() {
                        showLoadingDialog()
                    }

                    override fun onFinish() {
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(bean: BuyTrafficResultBean?) {
                        Logger.info("pay_pacaFlower", bean.toString())
                        bean?.apply {
                            // "NORMAL" and any unlisted order type produce no further action on
                            // this screen.
                            when (flowOrderType) {
                                "NORMAL" -> {
                                }

                                "JIMI" -> {
                                    // Opens the H5 payment page with the URL built from
                                    // jmPayAppOrder, together with the new order's UUID.
                                    TrafficH5PayActivity.start(this@OrderPayActivity,
                                            jmPayAppOrder.toPayUrl(), flowOrderUUID)
                                }
                            }
                        }
                    }

                    override fun onError2(result: ErrorResult?) {
                        // The error message is logged even when no result is given; in that case
                        // "null" is logged and no error is shown.
                        Logger.info("pay_pacaFlower", result?.errorMsg.toString())
                        result?.let {
                            it.showError(this@OrderPayActivity)
                        }
                    }
                })
    }

    companion object {
        /**
         * Both values are stored as intent extras and read lazily by the new activity on first
         * use.
         */
        fun start(activity : RearviewBaseActivity, order: FlowPackage, iccid: String) {
            val intent = Intent(activity, OrderPayActivity::class.java)
            intent.putExtra("order", order)
            intent.putExtra("iccid", iccid)
            activity.startActivity(intent)
        }
    }
}
