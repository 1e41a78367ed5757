/*
 * Holds unread-message counts per category plus a total, and passes them through a Parcel as four
 * Ints in declaration order.
 */
package iot.chinamobile.rearview.model.bean.message

import android.os.Parcel
import android.os.Parcelable

/**
 * totalUnReadCount is stored as received, and nothing here derives it from the other three counts
 * or checks it against them.
 */
data class UnReadPushMessageBean(
    val etcUnReadCount: Int,
    val terminalShareUnReadCount: Int,
    val terminalWarningUnReadCount: Int,
    val totalUnReadCount: Int
) : Parcelable {
    /**
     * All four values are Ints, so a change of order against writeToParcel would silently swap
     * counts rather than fail.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(etcUnReadCount)
        writeInt(terminalShareUnReadCount)
        writeInt(terminalWarningUnReadCount)
        writeInt(totalUnReadCount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnReadPushMessageBean> {
            override fun createFromParcel(source: Parcel): UnReadPushMessageBean = UnReadPushMessageBean(source)
            override fun newArray(size: Int): Array<UnReadPushMessageBean?> = arrayOfNulls(size)
        }
    }
}
