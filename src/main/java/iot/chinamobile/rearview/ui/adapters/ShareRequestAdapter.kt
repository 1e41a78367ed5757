/*
 * Shows incoming device-share requests, one row per UserTerminalBean in the inherited items list.
 * A row shows the sender's name in the share_from text, the device type and a large device picture
 * loaded through Glide. The ignore and accept buttons pass the terminal UUID to avoid and accept
 * respectively. After a request is handled, removeByUuid drops it and redraws the list.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.UserTerminalBean

import unnamed.GlideApp
import unnamed.userShowName
import unnamed.toLargePicUrl

class ShareRequestAdapter(mContext: Context,
                          val avoid: (terminalUUID: String) -> Unit,
                          val accept: (terminalUUID: String) -> Unit
) :
        RearAdapter<UserTerminalBean>(mContext) {
    override val context = mContext
    /**
     * 按设备UUID删除
     * @param tuuid String
     */
    fun removeByUuid(tuuid: String) {
        // Removes every entry with that terminal UUID, including duplicates, and does nothing if
        // none match.
        items.removeAll {
            it.terminalBean.terminalUUID == tuuid
        }
        notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.item_accept_share

    override fun bindItem(bean: UserTerminalBean, pos: Int, item: View) {
        bean.userBean?.let {
            val p = context.getString(R.string.share_from, it.userShowName)
            item.findViewById<TextView>(R.id.tv_from).text = p
        }

        bean.terminalBean?.let {
            item.findViewById<TextView>(R.id.typeTv).text = it.terminalType?.deviceType
        }

        // The no_content image appears while the picture loads and when loading fails. The decoded
        // resource is cached on disk.
        val request = GlideApp.with(context)
                .asBitmap()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.mipmap.no_content)
                .error(R.mipmap.no_content)
        val picUrl = bean.terminalBean.terminalType?.picUrl?.toLargePicUrl()
        request.load(picUrl)
                .into(item.findViewById<ImageView>(R.id.iv_pic))

        item.findViewById<TextView>(R.id.tv_ignore).setOnClickListener {
            val terminalUUID = bean.terminalBean.terminalUUID
            // A request without a terminal UUID makes both buttons do nothing.
            if (terminalUUID != null) avoid(terminalUUID)
        }
        item.findViewById<TextView>(R.id.tv_accept).setOnClickListener {
            val uuid = bean.terminalBean.terminalUUID
            if (uuid != null) accept(uuid)
        }
    }
}
