/*
 * Binds the user's traffic orders to rows built on RearAdapter, which also receives the row-click
 * callback. bindItem turns the order status into a label, shows an activate button only for orders
 * awaiting activation, and fills in price, order time, order number and contents. bindHolder runs
 * the base binding first and then marks the order-number view selected. Tapping the activate area
 * calls onActive with that order.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.FlowOrder
import unnamed.DateUtils
import iot.chinamobile.rearview.R.id as ViewIds
import unnamed.keep2 as formatTwoDecimals
import unnamed.orderDescription
import unnamed.orderTrafficCount
import unnamed.goneView
import unnamed.invisibleView
import unnamed.showView
import java.util.Date

/**
 * mClick goes to the base adapter, and mActive is kept for the activate button.
 */
class TrafficOrderAdapter(mContext: Context, mActive: (flowOrder: FlowOrder) -> Unit, mClick: (flowOrder: FlowOrder) -> Unit) : RearAdapter<FlowOrder>(mContext, mClick) {

	val onActive: (flowOrder: FlowOrder) -> Unit = mActive

	/**
	 * Sends every bind through the bindHolder override below.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		bindHolder(holder as RearHolder<FlowOrder>, position)
	}

	override fun getLayoutId(): Int = R.layout.item_traffic_order

	override fun bindHolder(holder: RearHolder<FlowOrder>, position: Int) {
		super.bindHolder(holder, position)
		// Set on every bind, after the base binding, so recycled rows also get it.
		holder.view.findViewById<TextView>(ViewIds.tv_order_num).isSelected = true

	}

	override fun bindItem(bean: FlowOrder, position: Int, item: View) {
		val params = item.layoutParams as RecyclerView.LayoutParams
		// Only the last row gets the dimens_20 bottom margin; with 5 orders, that is position 4.
		// Other rows reset it to 0, since a recycled view may still carry the margin.
		if (position == itemCount - 1)
			params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimens_20)
		else
			params.bottomMargin = 0
		item.layoutParams = params

		// Matches on the status text. A null status becomes "null" and falls to the else label, as
		// does any status not listed.
		item.findViewById<TextView>(ViewIds.tv_order_status).text = when (bean.status.toString()) {
			"HANDLE_SUCCESS" -> "订单已完成"
			"HANDLE_FAILED" -> "订单待激活"
			"CHECKOUT_SUCCESS" -> "订单已关闭"
			"CHECKOUT_FAILED" -> "订单已关闭"
			"PAY_SUCCEE" -> "订单处理中"
			"PAY_FAILED" -> "订单已关闭"
			else -> "订单状态丢失"
		}
		// Only HANDLE_FAILED orders show the activate area. Its listener is set on every bind, but
		// it can only be tapped while the area is visible.
		if (bean.status.toString() == "HANDLE_FAILED") {
			item.findViewById<RelativeLayout>(ViewIds.root_to_active).showView()
		} else {
			item.findViewById<RelativeLayout>(ViewIds.root_to_active).goneView()
		}
		item.findViewById<RelativeLayout>(ViewIds.root_to_active).setOnClickListener {
			onActive.invoke(bean)
		}

		// totalFee is divided by 100 and formatted like the package prices, e.g. 2500 shows as 25.
		item.findViewById<TextView>(ViewIds.tv_price).text = String.format(item.context.getString(R.string.much_), (bean.totalFee / 100f).formatTwoDecimals())

		// The time is shown only when payTime is positive and the status does not contain
		// CHECKOUT_FAILED. It is otherwise made invisible, so the row keeps its space.
		if (bean.payTime > 0) {
			if (!bean.payTime.toString().isNullOrEmpty() && !bean.status.orEmpty().contains("CHECKOUT_FAILED")){
				item.findViewById<TextView>(ViewIds.tv_order_time).showView()
				// Keeps the formatted text before its first space; if there is no space, the whole
				// string is kept.
				item.findViewById<TextView>(ViewIds.tv_order_time).text = "订购时间: " + DateUtils.formatDateTime(Date(bean.payTime)).substringBefore(" ")
			}else {
				item.findViewById<TextView>(ViewIds.tv_order_time).invisibleView()
			}
		} else {
			item.findViewById<TextView>(ViewIds.tv_order_time).invisibleView()
		}

		item.findViewById<TextView>(ViewIds.tv_order_num).text = bean.tradeNo
		item.findViewById<TextView>(ViewIds.tv_good).text = bean.orderTrafficCount
		item.findViewById<TextView>(ViewIds.tv_count).text = bean.orderDescription

	}




}
