/*
 * Represents a video push message: the shared message fields plus a nested TerminalVideoInfo, with
 * a title built from localised text. Parceling writes the scalars, then a presence flag and the
 * optional push info, then type, then the video record inline. The Parcel constructor reads them
 * back in that same order.
 */
package iot.chinamobile.rearview.model.bean.message

import android.os.Parcel
import android.os.Parcelable
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication

data class VideoMessage(
    override var createTime: Long,
    override var pushMessageId: String,
    override var read: Boolean,
    override var terminalUserPushInfo: TerminalUserPushInfo?,
    override var type: String,
    val videoMsg: TerminalVideoInfo
) : SupperMessage(), Parcelable {
    /**
     * A null push info is written as flag 0 with nothing after it, so reading flag 0 gives null
     * and the next value read is type.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readInt() != 0,
        if (source.readInt() != 0) TerminalUserPushInfo.CREATOR.createFromParcel(source) as TerminalUserPushInfo else null,
        source.readString(),
        TerminalVideoInfo.CREATOR.createFromParcel(source)
    )

    /**
     * Fills the warning template with the sender's show name, or null when there is no push info,
     * and the video address, or a fallback address string when that is null.
     */
    override val msgTitle: String
        get() = String.format(
            RearviewApplication.context.getString(R.string.msg_warming),
            terminalUserPushInfo?.run { getMsgShowName() },
            videoMsg.address ?: RearviewApplication.context.getString(R.string.address_msg)
        )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(createTime)
        writeString(pushMessageId)
        writeInt((if (read) 1 else 0))
        writeInt((if (terminalUserPushInfo != null) 1 else 0))
        terminalUserPushInfo?.writeToParcel(this, 0)
        writeString(type)
        videoMsg.writeToParcel(this, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoMessage> = object : Parcelable.Creator<VideoMessage> {
            override fun createFromParcel(source: Parcel): VideoMessage = VideoMessage(source)
            override fun newArray(size: Int): Array<VideoMessage?> = arrayOfNulls(size)
        }
    }
}
