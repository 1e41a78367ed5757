/*
 * Carries a terminal share record (sharer, terminal and user names) across Android components as a
 * Parcelable. It writes three strings and reads them back in the same order.
 */
package iot.chinamobile.rearview.model.bean.message

import android.os.Parcel
import android.os.Parcelable

data class TerminalShareInfo(
    val shareUserName: String?,
    val terminalUUID: String?,
    val userName: String?
) : Parcelable {
    /**
     * The read order must match writeToParcel: shareUserName, then terminalUUID, then userName.
     * Any swap silently mixes up the fields.
     */
    constructor(p: Parcel) : this(p.readString(), p.readString(), p.readString())

    override fun describeContents(): Int {

        return 0
    }

    /**
     * Null strings are written as null and read back as null.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(shareUserName)
        p.writeString(terminalUUID)
        p.writeString(userName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalShareInfo> =
            object : Parcelable.Creator<TerminalShareInfo> {
                override fun newArray(size: Int) = arrayOfNulls<TerminalShareInfo>(size)
                override fun createFromParcel(source: Parcel) = TerminalShareInfo(source)
            }
    }
}
