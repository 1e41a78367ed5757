/*
 * Carries a terminal-to-user binding (device identifiers, nickname and user id) as a Parcelable.
 * All six fields are nullable strings, written in declaration order and read back in the same
 * order through CREATOR.
 */
package iot.chinamobile.rearview.model.bean.message

import android.os.Parcel
import android.os.Parcelable

data class TerminalUserPushInfo(
    val imei: String?,
    val modelName: String?,
    val nickname: String?,
    val serialNumber: String?,
    val terminalUUID: String?,
    val userUUID: String?
) : Parcelable {
    /**
     * These six reads rebuild the fields positionally, in the order writeToParcel writes them.
     * Adding a field means changing both places at the same position.
     */
    constructor(p: Parcel) : this(
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString()
    )

    override fun describeContents(): Int {

        return 0
    }

    /**
     * Each field is written as a plain string with no flag, since writeString accepts null and
     * readString returns it unchanged.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(imei)
        p.writeString(modelName)
        p.writeString(nickname)
        p.writeString(serialNumber)
        p.writeString(terminalUUID)
        p.writeString(userUUID)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalUserPushInfo> =
            object : Parcelable.Creator<TerminalUserPushInfo> {
                override fun newArray(size: Int) = arrayOfNulls<TerminalUserPushInfo>(size)
                override fun createFromParcel(source: Parcel) = TerminalUserPushInfo(source)
            }
    }
}
