/*
 * Shows terminals as cards in a RecyclerView and reports a tapped card's terminal to the callback
 * given at construction. setTerminals replaces the whole list and redraws it. Each card is
 * inflated into a MyHolder, and binding fills it with the name, shared marker, device picture and
 * type. The picture height is worked out once per adapter from the screen width and applied on
 * every bind.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

import unnamed.GlideHelper
import unnamed.ScreenUtils
import unnamed.getTerminalShowName
import unnamed.goneView
import unnamed.showView
import unnamed.toLargePicUrl

class MyTerminalAdapter(val context: Context, listenner: (VehicleIntelligentTerminal) -> Unit)
    :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because inflateHolder only ever creates MyHolder.
        bindHolder(holder as MyHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    private val listener = listenner
    private var terminals = listOf<VehicleIntelligentTerminal>()
    /**
     * Screen width minus 24dp, halved, then scaled by 3/5 in whole numbers. On a 1080px screen
     * where 24dp is 72px, that is (1080 - 72) / 2 = 504, then 504 * 3 / 5 = 302.
     */
    private val itemHeight = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(context, 24f)) / 2 * 3 / 5

    fun setTerminals(data:List<VehicleIntelligentTerminal>) {
        this.terminals= data
        notifyDataSetChanged()
    }

    inner class MyHolder(root: View) : RecyclerView.ViewHolder(root) {

        fun bind(terminal: VehicleIntelligentTerminal, listenner: (VehicleIntelligentTerminal) -> Unit) {
            // The height is set again on every bind, so a recycled card always gets the shared
            // height.
            itemView.findViewById<ImageView>(R.id.iv_device).layoutParams.height = itemHeight
            itemView.setOnClickListener { listenner.invoke(terminal) }
            itemView.findViewById<TextView>(R.id.tv_teminal_name).text = terminal.getTerminalShowName()

            // A masterPermission of 1 hides the share label, and any other value shows it. Both
            // branches are needed because a recycled card keeps its last visibility.
            if (terminal.masterPermission == 1) {
                itemView.findViewById<TextView>(R.id.tv_share).goneView()
            } else {
                itemView.findViewById<TextView>(R.id.tv_share).showView()
            }
            // With no terminal type or picture URL, the image load runs with no model and shows
            // the fallback picture; the device type text is set either way.
            GlideHelper.with(context)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .placeholder(R.mipmap.icon_nopic)
                    .error(R.mipmap.icon_nopic)
                    .load(terminal.terminalType?.picUrl?.toLargePicUrl())
                    .centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.iv_device))
            itemView.findViewById<TextView>(R.id.tv_device_type).text = terminal.terminalType?.deviceType

        }
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int) = LayoutInflater.from(context).inflate(R.layout.item_my_terminals, parent, false).let { MyHolder(it) }

    fun bindHolder(holder: MyHolder, position: Int) = holder.bind(terminals[position], listener)

    override fun getItemCount() = terminals.size
}
