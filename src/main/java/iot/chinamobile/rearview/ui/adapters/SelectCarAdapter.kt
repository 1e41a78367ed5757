/*
 * Shows vehicle brands as a clickable list grouped by the first letter of each brand's
 * sortLetters. Each row loads the brand image through the supplied Glide requests, shows the
 * Chinese brand name and passes the brand to the callback on click. A row shows the group letter
 * header only when it is the first row of its group, and hides its divider when it is the last row
 * of its group. Group bounds come from linear scans over brandList, so the grouping only looks
 * right when rows with the same first letter are next to each other.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleBrand

import kotlinx.android.synthetic.main.item_car_info.view.*

import unnamed.GlideRequests

/**
 * 选择车辆列表
 */
class SelectCarAdapter(private val context: Context,
                       private val request: GlideRequests,
                       private val lisenner: (VehicleBrand) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are shown in this order. Callers assign or edit this list directly, and nothing in the
     * adapter calls a notify method, so the caller must refresh the view after changing it.
     */
    var brandList: MutableList<VehicleBrand> = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns SelectHolder instances.
        bindItem(holder as SelectHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createSelectHolder(parent, viewType)
    }

    /**
     * 加载车辆品牌封面
     */
    private fun loadBrandImage(holder: ImageView, brand: VehicleBrand) {
        // The default car icon appears both while the image loads and when loading fails. The
        // decoded resource is cached on disk.
        request.asBitmap().placeholder(R.mipmap.icon_car_default)
                .error(R.mipmap.icon_car_default)
                .load(brand.imageUrl).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder)
    }

    fun bindItem(holder: SelectHolder, p: Int) {
        holder.bindBrand(p, brandList[p], lisenner)
    }

    override fun getItemCount(): Int {
        return brandList.size
    }

    fun createSelectHolder(parent: ViewGroup, viewType: Int): SelectHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_car_info, parent, false)
        return SelectHolder(view)
    }

    inner class SelectHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
        fun bindBrand(p: Int,
                      item: VehicleBrand?,
                      lisenner: (VehicleBrand) -> Unit): VehicleBrand? {
            item?.let {
                loadBrandImage(itemView.iv_brand, item)
                itemView.tv_brand_name.text = item.brandNameCN
                //点击事件
                itemView.setOnClickListener { lisenner(item) }
                // With sortLetters "A", "A", "B": at p = 1 the section is 65, its last index is 1
                // so the divider is hidden, and its first index is 0 so the header is hidden. At p
                // = 2 the section is 66 and both indices are 2, so the "B" header shows and the
                // divider is hidden.
                val section = getSectionForPosition(p)
                //当前位置为该分组最后一项时,隐藏分隔线
                if (p == getLastPositionForSection(section)) {
                    itemView.line_cotent.visibility = View.GONE
                } else {
                    itemView.line_cotent.visibility = View.VISIBLE
                }
                val positionForSection = getPositionForSection(section)
                // Only the first row of a section gets the catalog header, and the header shows
                // that row's full sortLetters text.
                if (p == positionForSection) {
                    itemView.root_catalog.visibility = View.VISIBLE
                    itemView.catalog.text = item.sortLetters
                } else {
                    itemView.root_catalog.visibility = View.GONE
                }
            }
            return item
        }
    }

    /**
     * 获取Catalog首次出现位置
     */
    fun getPositionForSection(section: Int): Int {
        // Scans from the front, skipping entries whose sortLetters is null. It compares the code
        // of the upper-cased first character with section and returns -1 when no entry matches.
        for (i in 0 until itemCount) {
            val sortStr = brandList[i].sortLetters
            sortStr?.let {
                val firstUChar = sortStr.toUpperCase()[0]
                if (firstUChar.toInt() == section) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * 获取当前CharPosition下最后一个的位置
     */
    fun getLastPositionForSection(section: Int): Int {
        // Uses the same test as getPositionForSection but scans from the end, so it yields the
        // last index of the group, or -1.
        for (i in itemCount - 1 downTo 0) {
            val sortStr = brandList[i].sortLetters
            sortStr?.let {
                val firstUChar = sortStr.toUpperCase()[0]
                if (firstUChar.toInt() == section) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * 获取Char的Int值
     */
    fun getSectionForPosition(position: Int): Int {
        // Requires a non-null, non-empty sortLetters at this position and returns the raw
        // character code without upper-casing, for example 'B' gives 66.
        return brandList[position].sortLetters!![0].toInt()
    }
}
