/*
 * Binds message summaries into rows showing a title, a formatted timestamp, an unread dot and a
 * bottom divider. Tapping a row passes the message to click, then marks items[position] read and
 * rebinds that row, so its unread dot hides.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.view.View
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.message.MessageBeanIml
import kotlinx.android.synthetic.main.item_message.view.*
import unnamed.DateUtils
import unnamed.goneView as gone
import unnamed.safeText as setSafeText
import unnamed.showView as show

class MessageOverViewAdapter(override val context: Context, val click: (message: MessageBeanIml) -> Unit) :
    RearAdapter<MessageBeanIml>(context, click) {

    override fun bindItem(bean: MessageBeanIml, position: Int, item: View) {
        // click runs before read() is called, so the callback runs while items[position] is still
        // unmarked.
        item.setOnClickListener {
            click.invoke(bean)
            items[position].read()
            // Rebinding runs bindItem again for this row, and it now takes the isRead branch that
            // hides pointUnRead.
            notifyItemChanged(position)
        }

        if (bean.isRead) {
            item.pointUnRead.gone()
        } else {
            item.pointUnRead.show()
        }

        item.titleTv.setSafeText(bean.msgTitle)


        item.dateTv.setSafeText(DateUtils.formatTimeStamp(bean.timeStamp))

        // Only the last row hides its divider; a row that stops being last keeps the hidden
        // divider until it is rebound.
        if (position == items.size - 1) {
            item.bottomLine.gone()
        } else {
            item.bottomLine.show()
        }
    }

    override fun getLayoutId(): Int =
        R.layout.item_message
}
