package iot.chinamobile.rearview.model.bean.message

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication

@Parcelize
data class ImageMessage(
        override var createTime: Long ,
        override var pushMessageId: String,
        override var read: Boolean,
        override var terminalUserPushInfo: TerminalUserPushInfo?,
        override var type: String,
        val imageMsg: TerminalImageInfo): SupperMessage(),Parcelable{
    /**
     * A missing address falls back to address_msg, a different string from the ETC message's
     * no_address.
     */
    override val msgTitle: String
        get() = String.format(RearviewApplication.context.getString(R.string.msg_warming),terminalUserPushInfo?.getMsgShowName(),imageMsg.address?: RearviewApplication.context.getString(R.string.address_msg))
}
