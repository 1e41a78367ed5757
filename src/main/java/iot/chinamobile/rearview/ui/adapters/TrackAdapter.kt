/*
 * Shows track records under one header row. getItemCount adds one slot for the header,
 * getItemViewType marks position 0 as the header, createHolder inflates the title layout for it,
 * and bindHolder skips the header and shifts every other adapter position down by one before the
 * base class binds data. Because of that shift, the positions seen by bindItem are indexes into
 * items rather than adapter positions.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.TrackStatistics
import unnamed.DateUtils
import iot.chinamobile.rearview.R.id as ViewIds
import unnamed.goneView
import unnamed.showView
import unnamed.trimCitySuffix
import java.util.Date

/**
 * 类描述:轨迹记录适配器
 */
class TrackAdapter(mContext: Context, doClick: (trackStatistics: TrackStatistics) -> Unit, doTooMuch: (index: Int) -> Unit) : RearAdapter<TrackStatistics>(mContext) {

	/**
	 * Invoked with the row's TrackStatistics whenever that row's root layout is tapped.
	 */
	val clickCallback: (trackStatistics: TrackStatistics) -> Unit = doClick

	companion object {
		const val TYPE_ITEM = 0//有头部

		const val TYPE_NORMAL = 1//只有正常内容类型
	}

	override fun getLayoutId(): Int = R.layout.item_track

	override fun bindItem(track: TrackStatistics, position: Int, item: View) {
		item.apply {
			findViewById<TextView>(ViewIds.tv_start_address).text = trimCitySuffix(track.startAddress)
			findViewById<TextView>(ViewIds.tv_start_time).text = DateUtils.formatTime(Date(track.startTime))
			findViewById<TextView>(ViewIds.tv_end_address).text = trimCitySuffix(track.stopAddress)
			findViewById<TextView>(ViewIds.tv_end_time).text = DateUtils.formatTime(Date(track.stopTime))
			findViewById<ConstraintLayout>(ViewIds.root).setOnClickListener { clickCallback(track) }

			// position is already the data index here. With 3 tracks, adapter positions 1 to 3
			// arrive as 0 to 2, and only index 2 hides its bottom divider.
			if(position == items.size - 1) findViewById<FrameLayout>(ViewIds.line_bottom).goneView() else findViewById<FrameLayout>(ViewIds.line_bottom).showView()
		}
	}

	/**
	 * Routes binding through bindHolder so the header skip and the index shift apply.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		bindHolder(holder as RearHolder<TrackStatistics>, position)
	}

	/**
	 * Routes creation through the createHolder override so the header gets its own layout.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return createHolder(parent, viewType)
	}

	/**
	 * The header has no data of its own, so binding it does nothing.
	 */
	class TitleHolder(mItem: View) : RearHolder<TrackStatistics>(mItem) {

		override fun bind(bean: TrackStatistics, position: Int) {
		}
	}

	/**
	 * 重写方法，加上一个item数量
	 */
	override fun getItemCount(): Int {
		// The extra slot is the header, so an empty track list still shows one row.
		return items.size + 1
	}

	/**
	 * 重写方法，确定item类型，第一个位置的返回类型为header，其他返回normal
	 * @param position item位置
	 */
	override fun getItemViewType(position: Int): Int {
		if (position == 0) {
			return TYPE_ITEM
		}
		return TYPE_NORMAL
	}

	/**
	 * 重写方法，选择item创建方式
	 */
	override fun createHolder(group: ViewGroup, viewType: Int): RearHolder<TrackStatistics> {
		var holder: RearHolder<TrackStatistics>
		// The view type is passed where a position is expected. viewType 0 maps back to TYPE_ITEM
		// and viewType 1 to TYPE_NORMAL, so only viewType 0 inflates the title layout.
		if (getItemViewType(viewType) == TYPE_NORMAL) {
			holder = super.createHolder(group, viewType)
		} else {
			holder = TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_shadow_title, group, false))
		}
		return holder
	}

	/**
	 * 重写方法，确定每个item的绑定数据
	 */
	override fun bindHolder(holder: RearHolder<TrackStatistics>, position: Int) {
		// Adapter position 1 binds items[0], and so on.
		if (getItemViewType(position) != TYPE_ITEM) {
			super.bindHolder(holder, position - 1)
		}
	}

}
