/*
 * Lists vehicle models as tappable rows, each showing the model name and passing its bean to the
 * click callback. updateBrandList swaps in a new list and redraws every row. Binding looks the
 * bean up by position, and the holder hides the divider on the final row only.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleModelBean

import iot.chinamobile.rearview.R.id as ViewIds
import unnamed.goneView
import unnamed.showView

/**
 * 车型
 */
class ChildBrandAdapter(private val context: Context, val click: (VehicleModelBean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds since createHolder only returns BrandHolder.
        bindHolder(holder as BrandHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    private var brandList: ArrayList<VehicleModelBean> = ArrayList()

    /**
     * Stores the caller's list object itself rather than a copy.
     */
    fun updateBrandList(list: ArrayList<VehicleModelBean>) {
        this.brandList = list
        notifyDataSetChanged()
    }


    fun createHolder(parent: ViewGroup, viewType: Int): BrandHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_child_brand, parent, false)
        val holder = BrandHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return brandList.size
    }

    fun bindHolder(holder: BrandHolder, position: Int) {
        val brand = brandList.get(position)
        holder.bind(brand, position)
    }

    inner class BrandHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(bean: VehicleModelBean, position: Int) {
            itemView.findViewById<TextView>(ViewIds.tv_brand).setText(bean.modelName)
            // A new listener is set on every bind, so a recycled row reports its current bean, not
            // a previous one.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    click(bean)
                }
            })
            // Both branches are needed because rows are recycled; a row that was once last would
            // otherwise keep its divider hidden.
            if (position == itemCount - 1) {
                itemView.findViewById<View>(ViewIds.line).goneView()
            } else {
                itemView.findViewById<View>(ViewIds.line).showView()
            }
        }
    }
}
