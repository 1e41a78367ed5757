/*
 * Shows location search results in a RecyclerView, with address and detail text on each row. After
 * each clear or update it reports the row count to an optional size listener, for example so a
 * screen can show or hide the result panel. setLocations copies and sorts the incoming results.
 * clearLocations empties them. Tapping a row passes its Location to itemClick.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.Location
import unnamed.Logger

class LocationSearchAdatper(private val context: Context, val itemClick: ((location: Location) -> Unit)) : RecyclerView.Adapter<LocationSearchAdatper.ViewHolder>() {
    /**
     * The lambda is wrapped in a SizeChangeListener, which replaces any earlier listener, so only
     * one is active at a time.
     */
    fun setSizeChangeListener(sizeChange: ((size: Int) -> Unit)) {
        sizeListener = object : SizeChangeListener {
            override fun onSizeChanged(size: Int) {
                sizeChange.invoke(size)
            }
        }
    }

    interface SizeChangeListener {
        fun onSizeChanged(size: Int)
    }

    private var sizeListener: SizeChangeListener? = null

    fun clearLocations() {
        locations.clear()
        notifyDataSetChanged()
        // The count is reported after clearing, so the listener receives 0.
        sizeListener?.onSizeChanged(itemCount)
    }


    private var locations = arrayListOf<Location>()


    fun setLocations(locations: ArrayList<Location>) {
        // Empty input leaves the shown list unchanged, yet the listener is still called with the
        // current count; if 5 results are shown, setLocations(empty) reports 5.
        if (locations.size > 0) {
            this.locations.clear()
            this.locations.addAll(locations)
            // Sorting uses Location's natural ordering, so the shown order can differ from the
            // order the results arrived in.
            this.locations.sort()
            notifyDataSetChanged()
        }
        sizeListener?.onSizeChanged(itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.item_location_history, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // RecyclerView calls this often, so the log line is written many times per layout pass.
        Logger.log("RearviewMirror", "count   =   " + locations.size.toString())
        return locations.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bind(position: Int) {
            val location = locations[position]
            if (location != null) {
                // 点击某个item的时候
                itemView.findViewById<LinearLayout>(R.id.root).setOnClickListener {
                    itemClick.invoke(location)

                }

                // 设置地址名
                itemView.findViewById<TextView>(R.id.plateTv).text = location.address
                itemView.findViewById<TextView>(R.id.tv_location_detail).text = location.detail

            }
        }
    }

}
