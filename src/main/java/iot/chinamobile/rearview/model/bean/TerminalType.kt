/*
 * Holds eight nullable strings that describe a terminal type and moves them through an Android
 * Parcel. writeToParcel writes them in constructor order, and CREATOR reads them back by position
 * into the constructor, so the two sequences must change together.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcelable

data class TerminalType(
    val deviceIp: String?,
    val deviceType: String?,
    val deviceTypeCode: String?,
    val deviceTypeName: String?,
    val manufacturerCode: String?,
    val manufacturerName: String?,
    val picUrl: String?,
    val suffix: String?
) : Parcelable {
    /**
     * Returning 0 declares that the parcelled contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel.writeString accepts null, and readString returns it as null, so any null field
     * survives the round trip.
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(deviceIp)
        parcel.writeString(deviceType)
        parcel.writeString(deviceTypeCode)
        parcel.writeString(deviceTypeName)
        parcel.writeString(manufacturerCode)
        parcel.writeString(manufacturerName)
        parcel.writeString(picUrl)
        parcel.writeString(suffix)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalType?> = object : Parcelable.Creator<TerminalType?> {
            // Reads are positional. The nth readString fills the nth constructor parameter, so
            // swapping two writes would silently put manufacturerCode into manufacturerName.
            override fun createFromParcel(parcel: android.os.Parcel): TerminalType? {
                return TerminalType(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // The array starts with only null slots, which are filled later by whoever asked for
            // it.
            override fun newArray(size: Int): Array<TerminalType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
