/*
 * Carries one terminal image record between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in exactly that order. Reordering either side breaks every field after the change.
 */
package iot.chinamobile.rearview.model.bean.message

import android.os.Parcel
import android.os.Parcelable
import iot.chinamobile.rearview.model.bean.Gps

data class TerminalImageInfo(
    val address: String?,
    val deviceType: String?,
    val gps: Gps?,
    val imei: String?,
    val md5: String?,
    val name: String?,
    val orgNames: MutableList<String>?,
    val orgUUIDs: MutableList<String>?,
    val terminalImageId: String?,
    val terminalUUID: String?,
    val type: String?,
    val uploadTime: Long,
    val url: String?
) : Parcelable {
    /**
     * The reads must mirror writeToParcel step for step. The int before gps says whether a Gps
     * body follows: 0 means null and nothing more is read for it.
     */
    constructor(p: Parcel) : this(
        p.readString(),
        p.readString(),
        if (p.readInt() != 0) Gps.CREATOR.createFromParcel(p) as Gps else null,
        p.readString(),
        p.readString(),
        p.readString(),
        p.createStringArrayList(),
        p.createStringArrayList(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readLong(),
        p.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(address)
        p.writeString(deviceType)
        // A presence flag precedes the nested Gps, so a null gps costs one int and the reader
        // knows whether to parse a Gps.
        if (gps != null) {
            p.writeInt(1)
            gps.writeToParcel(p, 0)
        } else p.writeInt(0)

        p.writeString(imei)
        p.writeString(md5)
        p.writeString(name)
        // A null list is written as a length of -1, and createStringArrayList turns that back into
        // null, so null and empty lists stay distinct.
        p.writeStringList(orgNames)
        p.writeStringList(orgUUIDs)
        p.writeString(terminalImageId)
        p.writeString(terminalUUID)
        p.writeString(type)
        p.writeLong(uploadTime)
        p.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalImageInfo> =
            object : Parcelable.Creator<TerminalImageInfo> {
                override fun newArray(size: Int) = arrayOfNulls<TerminalImageInfo>(size)
                override fun createFromParcel(source: Parcel) = TerminalImageInfo(source)
            }
    }
}
