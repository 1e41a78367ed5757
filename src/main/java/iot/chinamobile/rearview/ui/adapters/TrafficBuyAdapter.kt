/*
 * Lists purchasable traffic packages in a plain RecyclerView adapter. setTrafficList supplies the
 * data, onCreateViewHolder inflates one row layout, and onBindViewHolder hands each package to its
 * holder. The holder fills in the size, period and price texts and reports taps to doClick with
 * that package.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.FlowPackage
import unnamed.FlowFormatter
import iot.chinamobile.rearview.R.id as ViewIds
import unnamed.keep2 as formatTwoDecimals

class TrafficBuyAdapter(val context: Context, val doClick: (trafficBean: FlowPackage) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private var trafficList: MutableList<FlowPackage> = ArrayList()
	/**
	 * Created on first use, from the context given to the constructor.
	 */
	private val inflater: LayoutInflater by lazy {
		LayoutInflater.from(context)
	}

	/**
	 * Keeps the caller's list object itself. Changes the caller makes later appear only after
	 * another notify.
	 */
	fun setTrafficList(allTraffics: MutableList<FlowPackage>) {
		trafficList = allTraffics
		notifyDataSetChanged()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val itemView = inflater.inflate(R.layout.item_traffic_buy, parent, false)
		val holder = TrafficBuyHolder(itemView)
		return holder
	}

	override fun getItemCount(): Int {
		return trafficList.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(holder as TrafficBuyHolder).bindPackage((trafficList[position]))
	}

	/**
	 * Declared inner so it can reach the adapter's context and doClick.
	 */
	inner class TrafficBuyHolder : RecyclerView.ViewHolder {

		constructor(item: View) : super(item)

		fun bindPackage(trafficBean: FlowPackage) {
			itemView.findViewById<TextView>(ViewIds.tv_traffic_buy_title).text = FlowFormatter.formatFlowValue(trafficBean)
			itemView.findViewById<TextView>(ViewIds.tv_traffic_buy_sub).text = FlowFormatter.formatPeriodUnit(trafficBean)
			// The price is divided by 100 before formatting; for example, 1990 becomes 19.9, which
			// is then formatted to two decimals into R.string.much_.
			itemView.findViewById<TextView>(ViewIds.tv_traffic_buy_much).text = String.format(context.getString(R.string.much_), (trafficBean.price / 100f).formatTwoDecimals())

			// A new listener on each bind captures the current package, so a recycled row never
			// reports the package it showed before.
			itemView.setOnClickListener(TrafficBuyHolderClickListener(trafficBean))

		}

		inner class TrafficBuyHolderClickListener(val fp: FlowPackage) : View.OnClickListener {

			override fun onClick(v: View?) {
				doClick(fp)
			}
		}

	}

}
