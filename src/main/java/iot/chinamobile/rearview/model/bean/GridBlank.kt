/*
 * Describes a placeholder grid entry mixed in with Multimedia items, keeping only its own date and
 * filling every other inherited field with empty strings or 0L.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

class GridBlank(val title: String?, val insert: Int, val date: Long) : Multimedia("", "", date, "", "", 0L) {
    companion object CREATOR : Parcelable.Creator<GridBlank> {
        override fun createFromParcel(parcel: Parcel): GridBlank {
            return GridBlank(parcel.readString(), parcel.readInt(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<GridBlank?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only the three constructor values are written; inherited fields come back from the
     * constructor's fixed defaults when createFromParcel rebuilds the object.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(insert)
        dest.writeLong(date)
    }

}
