/*
 * Holds a system message's content type, content URL and image URL, and moves them through a
 * Parcel as three strings.
 */
package iot.chinamobile.rearview.model.bean.message

import android.os.Parcel
import android.os.Parcelable

 data class SystemMessageInfo(val contentType: String?,
                         val contentUrl: String?,
                         val imgUrl: String?) : Parcelable {

    /**
     * Writes three nullable strings in a fixed order that createFromParcel reads back by position;
     * Parcel keeps nulls, so an absent URL comes back null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentType)
        parcel.writeString(contentUrl)
        parcel.writeString(imgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SystemMessageInfo> = Creator()
    }
    class Creator :Parcelable.Creator<SystemMessageInfo>{
        override fun createFromParcel(source: Parcel): SystemMessageInfo {
            return SystemMessageInfo(source.readString(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<SystemMessageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
