/*
 * Lists intelligent terminals for selection and reports a clicked terminal through the click
 * callback. updateTerminals replaces the whole data set and redraws every row. Binding sets the
 * row's display name at once, then starts a main-thread coroutine that resolves the brand image
 * URL on the Default dispatcher and loads it into the row. Each holder keeps its current job and
 * terminal. A new bind cancels the previous load, detaching from the window cancels the running
 * load, and re-attaching restarts the bind only if that load had been cancelled.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal
import iot.chinamobile.rearview.ui.activity.traffic.MyTrafficSelectActivity

import kotlinx.android.synthetic.main.item_select_teminal.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.BrandMapHolder
import unnamed.ImageLoader
import unnamed.getTerminalShowName

class SelectTrafficAdapter(val context: Context,
                           val click: (VehicleIntelligentTerminal) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //缓存的设备
    private var terminals: MutableList<VehicleIntelligentTerminal> = mutableListOf()
    //布局加载器
    val inflate by lazy { LayoutInflater.from(context) }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as TrafficHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTrafficHolder(parent, viewType)
    }

    /**
     * 更新数据源
     */
    fun updateTerminals(theDevices: List<VehicleIntelligentTerminal>) {
        // Copies the list, so later changes to the caller's list do not reach the adapter until
        // the next update.
        terminals = theDevices.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * 创建holder
     */
    fun createTrafficHolder(parent: ViewGroup, viewType: Int): SelectTrafficAdapter.TrafficHolder {
        val item = inflate.inflate(R.layout.item_select_teminal, parent, false)
        return TrafficHolder(item)
    }

    override fun getItemCount(): Int {
        return terminals.size
    }

    /**
     * 绑定数据
     */
    fun bindHolder(holder: TrafficHolder, p: Int) {
        val item = terminals[p]
        holder.bind(item)
    }

    inner class TrafficHolder(val item: View) : RecyclerView.ViewHolder(item) {
        /**
         * The image-loading coroutine for the current binding, replaced on each bind.
         */
        private var loadJob: Job? = null
        private var boundTerminal: VehicleIntelligentTerminal? = null

        init {
            item.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    val t = boundTerminal
                    // A load that finished normally is not cancelled, so only a row detached
                    // mid-load reloads when it comes back.
                    if (loadJob?.isCancelled == true && t != null) bind(t)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Stops a pending image load for a row that has scrolled off or been removed.
                    loadJob?.cancel()
                }
            })
        }
        /**
         * Prefers the vehicle's own brandImageUrl. When that is null or empty, it looks the URL up
         * by brandName in BrandMapHolder, and it returns an empty string when neither gives a
         * value.
         */
        private fun resolveBrandImageUrl(terminal: VehicleIntelligentTerminal): String {
            var brandImageUrl = terminal.vehicle?.brandImageUrl
            if (brandImageUrl.isNullOrEmpty()) {
                brandImageUrl = terminal.vehicle?.brandName?.let {
                    BrandMapHolder.instance.getBrandImageUrl(it)
                }
            }
            return brandImageUrl ?: ""
        }

        fun bind(terminal: VehicleIntelligentTerminal) {
            itemView.setBackgroundResource(R.drawable.root_click_style)
            itemView.setOnClickListener { click(terminal) }

            // Stored before launching so the attach listener can rebind this terminal if the load
            // is cancelled.
            boundTerminal = terminal
            // Cancelling first keeps a recycled row from receiving the previous terminal's image.
            loadJob?.cancel()
            terminal.let {
                loadJob = MainScope().launch {
                    val brandImageUrl = withContext(Dispatchers.Default) {
                        resolveBrandImageUrl(terminal)
                    }
                    // The cast requires the adapter to have been built with a
                    // MyTrafficSelectActivity context; any other context throws ClassCastException
                    // here.
                    ImageLoader.loadUrlWithPlaceholder(
                            context as MyTrafficSelectActivity, brandImageUrl,
                            R.mipmap.icon_car_default, itemView.iv_brand
                    )
                }

                itemView.tv_brand_name.text = it.getTerminalShowName()
            }
        }
    }
}
