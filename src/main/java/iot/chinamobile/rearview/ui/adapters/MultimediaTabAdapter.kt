/*
 * Shows each MultimediaTab as an icon with a description. A tap runs that tab's own doNext with
 * the row position, so the tap action lives in each tab, not in an adapter callback.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.view.View
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.MultimediaTab
import kotlinx.android.synthetic.main.item_multimedia_tab.view.*
import unnamed.click

class MultimediaTabAdapter(override val context: Context) : RearAdapter<MultimediaTab>(context) {
    override fun bindItem(bean: MultimediaTab, position: Int, item: View) {
        item.tabIv.setImageResource(bean.res)
        item.desTv.text = bean.des

        // The position is captured at bind time and passed to doNext when the row is tapped.
        item.click{
           bean.doNext.invoke(position)
        }
    }

    override fun getLayoutId(): Int =
        R.layout.item_multimedia_tab


}
