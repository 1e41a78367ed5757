/*
 * Base adapter for a spinner whose rows show a terminal's display name, a brand image and a
 * run-status icon. Subclasses supply the data through getCount and getItem, but getView casts
 * every item to VehicleIntelligentTerminal, so at runtime the items must be that class whatever T
 * is. Row views are recycled through a ViewHolder kept in each view's tag. Each bind sets the
 * status icon, text, image, row width, text width limit and text color again, so a recycled row
 * shows only the current item's values.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

abstract class BaseSpinnerAdapter<T>(
    context: Context,
    private val textColor: Int,
    private val rowHeight: Int,
    private val spinnerTextFormatter: SpinnerTextFormatter
) : BaseAdapter() {

    var selectedPosition: Int = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val context = parent.context
        val viewHolder: ViewHolder

        // 复用View，避免重复inflate
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row non-null layout
            // params, which the width code below reads and changes.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_teminal, parent, false)!!

            val textView = convertView.findViewById<TextView>(R.id.tv_brand_name)
            val imageView = convertView.findViewById<ImageView>(R.id.iv_brand)
            val statusView = convertView.findViewById<ImageView>(R.id.view_status)
            val rootStatus = convertView.findViewById<RelativeLayout>(R.id.root_status)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            }
            viewHolder = ViewHolder(textView, imageView,statusView,rootStatus)
            // The holder is stored in the tag so that a recycled convertView takes the else branch
            // and skips the findViewById lookups.
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }

        // 获取数据项
        val item = getItem(position)
        // The cast throws ClassCastException if a subclass returns any other item type.
        val model = item as VehicleIntelligentTerminal

        if (model != null) {
            // The icon is hidden first and shown only for STARTED or STOPPED; a null status leaves
            // it hidden, and an unknown status hides it and is logged.
            viewHolder.view_status.goneView()
            if (model.runStatus != null) {
                viewHolder.view_status.showView()
                when (model.runStatus){
                    "STARTED" -> viewHolder.view_status.setImageResource(R.drawable.car_status_start)
                    "STOPPED" -> viewHolder.view_status.setImageResource(R.drawable.car_status_stop)
                    else -> {
                        viewHolder.view_status.goneView()
                        Logger.debug("未知状态  ${model.runStatus}")
                    }
                }
            }

            //车辆简称
            val text = model.getTerminalShowName()
            viewHolder.textView.text = spinnerTextFormatter.format(text)
            //车辆品牌图片
            val sourceVehicle = model.vehicle
            if (null != sourceVehicle) {
                var imageUrl = sourceVehicle.brandImageUrl
                // When the vehicle has no brand image URL but has a brand name, the URL is looked
                // up by that name; a failed lookup becomes an empty string.
                if (imageUrl.isNullOrEmpty() && sourceVehicle.brandName != null) {
                    imageUrl = BrandMapHolder.instance.getBrandImageUrl(sourceVehicle.brandName) ?: ""
                }

                // The default car icon is passed as the placeholder, and it is also set directly
                // when the item has no vehicle.
                ImageLoader.loadUrlWithPlaceholder(context, imageUrl?:"", R.mipmap.icon_car_default, viewHolder.imageView)
            } else {
                viewHolder.imageView.setImageResource(R.mipmap.icon_car_default)
            }
        }

        //计算maxwith
        // === 设置 convertView 宽度 ===
        val convertViewLayoutParams = convertView.layoutParams
        // Each row is forced to the full screen width, element 0 of the size returned by
        // ScreenUtils.getScreenSize.
        convertViewLayoutParams.width = ScreenUtils.getScreenSize(context)[0]
        convertView.layoutParams = convertViewLayoutParams

        //获取view宽度，需要指定linearLayout.LayoutParams
        val params = viewHolder.imageView.layoutParams as LinearLayout.LayoutParams
        val paramsStatus = viewHolder.root_status.layoutParams as LinearLayout.LayoutParams
        val imageViewWith = viewHolder.imageView.width + viewHolder.imageView.paddingLeft +viewHolder.imageView.paddingRight+ params.rightMargin  + params.leftMargin
        val statusWith = viewHolder.root_status.width + viewHolder.root_status.paddingRight +viewHolder.root_status.paddingLeft+ paramsStatus.rightMargin  + paramsStatus.leftMargin
        // The name is limited to the screen width minus 136 dp; for example, if dpToPx gives 408
        // px on a 1080 px wide screen, maxWidth is 672 px.
        val maxWidthTest = ScreenUtils.getScreenSize(context)[0] - ScreenUtils.dpToPx(context, 136f)
        viewHolder.textView.maxWidth = maxWidthTest
        Logger.log("maxWidth","imageViewWith = $imageViewWith   statusWith = $statusWith   screenWidth = ${ScreenUtils.getScreenSize(context)[0]}")

        viewHolder.textView.setTextColor(textColor)

        return convertView!!
    }

    abstract fun getItemAt(position: Int): T

    abstract override fun getCount(): Int

    abstract override fun getItem(position: Int): T

    /**
     * Item ids are just positions, so they change whenever items move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(
        val textView: TextView,
        val imageView: ImageView,
        val view_status: ImageView,
        val root_status: RelativeLayout,
    )
}
