/*
 * Shows which device a traffic package is being activated for and sends a cancel request for the
 * order passed in the intent. setupViews reads the FlowOrder and the device remark name from
 * intent extras on first use. It builds a styled message from the package count and duration, then
 * calls cancelOrder on a TrafficPresenter when the order has a uuid. Every callback method is
 * empty, so nothing on screen reacts to the request's outcome.
 */
package iot.chinamobile.rearview.ui.activity.traffic

import android.os.Parcelable
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.FlowOrder
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity
import unnamed.ResultCallback
import unnamed.SpannableTextBuilder
import unnamed.TrafficPresenter
import unnamed.orderTrafficCount

class ActivingActivity : RearviewBaseActivity(), ResultCallback<NoBodyEntity> {

    /**
     * The cast is a plain as, so an intent without a FlowOrder under the traffic key makes the
     * first access throw.
     */
    val currentOrder by lazy {
        intent.getParcelableExtra<Parcelable>("traffic") as FlowOrder
    }
    val presenter by lazy {

        TrafficPresenter()
    }
    val deviceRemarkName by lazy {
        intent.getStringExtra("deviceRemarkName")
    }

    override fun setupViews() {
        super.setupViews()
        currentOrder?.apply {
            // Fills in the device name and order summary, then yields the request for this order if it has a uuid
            val updateAction: () -> (() -> Unit)? = {
                val orderTrafficMessage = StringBuilder().append(orderTrafficCount).append(
                    when (flowPackageType) {
                        "MONTH" -> "×" + currentOrder.flowPackageEffectiveDuration / 30 + "月"
                        "OVERLAY" -> "" + currentOrder.flowPackageEffectiveDuration + "天"
                        else -> ""
                    }
                ).toString()
                val remarkName = deviceRemarkName
                findViewById<TextView>(R.id.remarkNameTv).text = remarkName
                findViewById<TextView>(R.id.tv_content).text =
                    (SpannableTextBuilder.Factory.create(this@ActivingActivity))
                        .append(
                            getString(R.string.buyTraffic_for_thisDevice),
                            R.dimen.wordsize_normal,
                            R.color.common_black
                        )
                        .append(orderTrafficMessage, R.dimen.word_size_20, R.color.yellow_login)
                        .append(
                            getString(R.string.traffic_actving),
                            R.dimen.wordsize_normal,
                            R.color.common_black
                        )
                        .build()

                uuid?.let {
                    {
                        presenter.cancelOrder(it, this@ActivingActivity)
                    }
                }
            }
            // The lambda runs once to fill the views. invoke then runs the request it returns, and
            // the safe call skips it when uuid is null.
            updateAction()?.invoke()
        }
    }


    override fun getLayoutId() = R.layout.activity_activing

    override fun onRequestStart() {

    }

    companion object {}

    override fun onFinish() {

    }

    override fun onError2(result: ErrorResult?) {
    }

    /**
     * Like the other callbacks, this does nothing, so a successful cancel leaves the screen
     * unchanged.
     */
    override fun onSuccess(t: NoBodyEntity?) {
    }
}
