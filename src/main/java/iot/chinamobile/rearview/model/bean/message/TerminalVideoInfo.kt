/*
 * Holds one terminal video record and flattens it into an Android Parcel. The Parcel constructor
 * reads the eleven values back in exactly the order writeToParcel writes them, and the framework
 * rebuilds instances through CREATOR.
 */
package iot.chinamobile.rearview.model.bean.message

import android.os.Parcel
import android.os.Parcelable

data class TerminalVideoInfo(
    val address: String?,
    val duration: Double,
    val fileName: String?,
    val firstFrameUrl: String?,
    val latitude: Double,
    val length: Long,
    val longitude: Double,
    val playUrl: String?,
    val terminalVideoUUID: String?,
    val type: String,
    val uploadTime: Long
) : Parcelable {
    /**
     * Values are read by position with no field tags, so a field added, removed or reordered here
     * without the same change in writeToParcel shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readDouble(),
        source.readString(),
        source.readString(),
        source.readDouble(),
        source.readLong(),
        source.readDouble(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(address)
        writeDouble(duration)
        writeString(fileName)
        writeString(firstFrameUrl)
        writeDouble(latitude)
        writeLong(length)
        writeDouble(longitude)
        writeString(playUrl)
        writeString(terminalVideoUUID)
        writeString(type)
        writeLong(uploadTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalVideoInfo> = object : Parcelable.Creator<TerminalVideoInfo> {
            override fun createFromParcel(source: Parcel): TerminalVideoInfo = TerminalVideoInfo(source)
            override fun newArray(size: Int): Array<TerminalVideoInfo?> = arrayOfNulls(size)
        }
    }
}
