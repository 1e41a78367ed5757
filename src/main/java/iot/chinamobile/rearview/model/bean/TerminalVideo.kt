/*
 * Describes a video recorded by a terminal and extends Multimedia. The superclass constructor gets
 * type, fileName, uploadTime, playUrl, an empty string and length from this class's own
 * properties. Parcelling writes all eleven properties in constructor order, and CREATOR rebuilds
 * the object by position.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcelable

data class TerminalVideo(
    val address: String?,
    val duration: Double,
    val fileName: String?,
    val firstFrameUrl: String?,
    val latitude: Double,
    val length: Long,
    val longitude: Double,
    val playUrl: String?,
    val terminalVideoUUID: String?,
    val type: String?,
    val uploadTime: Long
) : Multimedia(
    type,
    fileName,
    uploadTime,
    playUrl,
    "",
    length
) {
    /**
     * Because the types are mixed, the order matters. A double written here must be read with
     * readDouble at the same step, and any shift corrupts every later value. The superclass
     * arguments are not written separately, because the constructor derives them again on read.
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeDouble(duration)
        parcel.writeString(fileName)
        parcel.writeString(firstFrameUrl)
        parcel.writeDouble(latitude)
        parcel.writeLong(length)
        parcel.writeDouble(longitude)
        parcel.writeString(playUrl)
        parcel.writeString(terminalVideoUUID)
        parcel.writeString(type)
        parcel.writeLong(uploadTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalVideo?> = object : Parcelable.Creator<TerminalVideo?> {
            // The read sequence is string, double, two strings, double, long, double, three
            // strings, then long. It mirrors writeToParcel exactly.
            override fun createFromParcel(parcel: android.os.Parcel): TerminalVideo? {
                return TerminalVideo(
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readLong(),
                    parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<TerminalVideo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
