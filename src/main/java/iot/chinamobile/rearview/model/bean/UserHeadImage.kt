/*
 * Describes one user head image (description, size, serial, type, URL) and makes it Parcelable, so
 * UserFromServer can write and read its images inline. writeToParcel and the Parcel constructor
 * handle the six fields in the same fixed order.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

data class UserHeadImage(
    @Expose
    val description:String?,
    val height:Int,
    val imageSN:String?,
    val imageType:String?,
    val url:String?,
    val width:Int
):Parcelable{
    /**
     * Reads strings and ints in declaration order. Any mismatch with writeToParcel would shift
     * every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeInt(height)
        parcel.writeString(imageSN)
        parcel.writeString(imageType)
        parcel.writeString(url)
        parcel.writeInt(width)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserHeadImage> {
        override fun createFromParcel(parcel: Parcel): UserHeadImage {
            return UserHeadImage(parcel)
        }

        override fun newArray(size: Int): Array<UserHeadImage?> {
            return arrayOfNulls(size)
        }
    }
}
