/*
 * Holds a privacy-policy id and url as a result object that can be passed through an Android
 * Parcel; the two fields are written and read in the same order.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class PrivacyVersion(val id: Int, val url: String): BaseResult(), Parcelable {

    /**
     * Reads id, then url, in the order writeToParcel writes them; a null url in the parcel throws
     * here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivacyVersion> {
        override fun createFromParcel(parcel: Parcel): PrivacyVersion {
            return PrivacyVersion(parcel)
        }

        override fun newArray(size: Int): Array<PrivacyVersion?> {
            return arrayOfNulls(size)
        }
    }
}
