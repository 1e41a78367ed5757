/*
 * Grid layout manager whose span sizes follow a VideoAdapter's view types. Until applySpanLookup
 * is called with the adapter, the default lookup applies.
 */
package iot.chinamobile.rearview.manager

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import iot.chinamobile.rearview.ui.adapters.VideoAdapter

class WrapGridLayoutManager(context: Context,spanCount:Int, orientation:Int, reverseLayout:Boolean):GridLayoutManager(context,spanCount,orientation,reverseLayout) {
    fun applySpanLookup(adapter:VideoAdapter){
        spanSizeLookup = object: GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                // items of view type 3 take a single span, all others the full row
                if (adapter.getItemViewType(position) == 3){
                    return 1
                }
                // A full span makes the item fill its whole row.
                return spanCount
            }

        }
    }
}
