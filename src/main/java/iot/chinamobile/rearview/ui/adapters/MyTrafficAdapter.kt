/*
 * Lists a user's data packages under a summary header, built on RearAdapter. Position 0 is a
 * HeaderHolder that adds up flow across monthly ("MONTH") and add-on ("OVERLAY") packages and
 * feeds the totals to a TrafficCircle and three labels. Positions after it are bound through
 * RearAdapter with the position shifted down by one. Each package row shows the price, a title
 * chosen by package type, a styled flow and period line, and an expiry date for add-ons only.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.PackageDetail
import iot.chinamobile.rearview.widget.TrafficCircle

import unnamed.SpannableTextBuilder
import unnamed.formatTraffic
import unnamed.keep2 as formatTwoDecimals
import unnamed.goneView
import unnamed.showView

class MyTrafficAdapter(private val mContext: Context) : RearAdapter<PackageDetail>(mContext) {

    override fun bindItem(bean: PackageDetail, position: Int, item: View) {
        item.findViewById<TextView>(R.id.tv_sub_much).text = mContext.getString(R.string.much_).format(bean.price.formatTwoDecimals())
        // The row is shown again first because the else branch below hides it, and rows are
        // reused.
        item.showView()
        item.findViewById<TextView>(R.id.tv_sub_month_).text = bean.packageType.let {
            when (it) {
                "MONTH" -> {
                    item.findViewById<TextView>(R.id.tv_outtime).goneView()
                    "我的包月套餐"
                }
                "OVERLAY" -> {
                    item.findViewById<TextView>(R.id.tv_outtime).showView()
                    "我的加油包"
                }
                else -> {
                    // A row with an unknown package type is hidden and its title is blanked, but
                    // it still takes up a position in the list.
                    item.goneView()
                    ""
                }
            }
        }
        item.findViewById<TextView>(R.id.tv_sub_content).text = SpannableTextBuilder.Factory
                .create(mContext)
                .append(bean.formatFlow(), R.dimen.wordsize_28, R.color.common_black)
                .append(bean.formatPeriod(), R.dimen.wordsize_normal, R.color.common_black)
                .build()
        // Only the text before the first space of expiryDate is kept; with no space, the whole
        // string is used.
        item.findViewById<TextView>(R.id.tv_outtime).text = "${item.context.getString(R.string.out_time_).format(bean.expiryDate.substringBefore(" "))}"

    }

    /**
     * Flow below 1000 is shown in M. From 1000 up it is divided by 1024 and shown in G, so 2048
     * becomes 2 before formatTwoDecimals runs.
     */
    private fun PackageDetail.formatFlow() = if (totalFlow < 1000) "${totalFlow}M" else "${(totalFlow / 1024).formatTwoDecimals()}G"

    /**
     * Maps periodUnit to a Chinese unit, then wraps it by package type. Period 12 with "M" on a
     * MONTH package gives "/月 × 12个月套餐"; any other package type gives an empty string.
     */
    private fun PackageDetail.formatPeriod() =
            periodUnit.let {
                when (it) {
                    "Y" -> "年"
                    "M" -> "个月"
                    "D" -> "天"
                    else -> ""
                }
            }.let { unit ->
                packageType.let {
                    when (it) {
                        "MONTH" -> "/月 × $period${unit}套餐"
                        "OVERLAY" -> " $period${unit}加油包"
                        else -> ""
                    }
                }
            }

    override fun getLayoutId() = R.layout.item_traffic_mypackages

    override fun setData(data: MutableList<PackageDetail>) {
        // Copies the data into the existing items list, because items cannot be reassigned outside
        // RearAdapter. Later changes to the caller's list therefore do not show here.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * One extra position for the header, so an empty list still shows the header alone.
     */
    override fun getItemCount() = super.getItemCount() + 1

    override fun getItemViewType(position: Int) =
            when (position) {
                0 -> TYPE_HEADER
                else -> TYPE_ITEM
            }

    override fun createHolder(group: ViewGroup, viewType: Int): RearHolder<PackageDetail> {
        // viewType is passed through getItemViewType, which maps 0 to TYPE_HEADER and anything
        // else to TYPE_ITEM. The header's viewType 0 therefore gets a HeaderHolder.
        if (getItemViewType(viewType)== TYPE_ITEM)
            return super.createHolder(group, viewType)
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_mytraffic_header, group, false)
        return HeaderHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as RearHolder<PackageDetail>,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent,viewType)
    }

    override fun bindHolder(holder: RearHolder<PackageDetail>, position: Int) {
        // The header takes position 0, so position 1 binds items[0]. The header itself is filled
        // from the whole items list.
        if (getItemViewType(position)== TYPE_ITEM)
            super.bindHolder(holder,position-1)
        else
            (holder as HeaderHolder).bindSummary(items)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private var TYPE_ITEM = 1
    }

    class HeaderHolder(mItem: View) : RearHolder<PackageDetail>(mItem) {
        /**
         * Sums remaining and total flow over MONTH and OVERLAY packages and ignores other types.
         * MONTH (total 1024, rem 300) plus OVERLAY (total 500, rem 200) gives all 1524, rem 500,
         * used 1024, month 300 and extra 200.
         */
        fun bindSummary(datas: List<PackageDetail>) {
            var traffic_month = 0f
            var traffic_all = 0f
            var traffic_rem = 0.0f
            var traffic_extra = 0f

            datas.forEach {
                when (it.packageType) {
                    "MONTH" -> {
                        traffic_month += it.remFlow
                        traffic_all += it.totalFlow
                        traffic_rem += it.remFlow
                    }
                    "OVERLAY" -> {
                        traffic_extra += it.remFlow
                        traffic_all += it.totalFlow
                        traffic_rem += it.remFlow

                    }
                }
            }
            val traffic_used = traffic_all - traffic_rem


            itemView.run {
                findViewById<TrafficCircle>(R.id.traffic_circle).traffic_extra = traffic_extra
                findViewById<TrafficCircle>(R.id.traffic_circle).traffic_all = traffic_all
                findViewById<TrafficCircle>(R.id.traffic_circle).traffic_used = traffic_used
                findViewById<TrafficCircle>(R.id.traffic_circle).traffic_month = traffic_month
                // Only the used-traffic label is guarded; a failure formatting the month or extra
                // labels is not caught.
                try {
                    findViewById<TextView>(R.id.tv_used).text = traffic_used.formatTraffic(context)
                }catch (e:Exception){
                    // a formatting failure leaves the used-traffic text as it is
                }
                findViewById<TextView>(R.id.tv_month).text = traffic_month.formatTraffic(context)
                findViewById<TextView>(R.id.tv_add).text = traffic_extra.formatTraffic(context)
            }
        }

        /**
         * Left empty because the header is filled by bindSummary, which bindHolder calls instead
         * of bind.
         */
        override fun bind(item: PackageDetail, position: Int) {

        }
    }
}
