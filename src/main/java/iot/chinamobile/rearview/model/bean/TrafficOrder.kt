/*
 * Wraps a single integer status in a Parcelable result bean; the parcel holds only that one int,
 * which is written and read back in the same single slot.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class TrafficOrder(
    val status: Int
) : BaseResult(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<TrafficOrder> {
        override fun createFromParcel(parcel: Parcel): TrafficOrder {
            return TrafficOrder(
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TrafficOrder?> {
            return arrayOfNulls(size)
        }
    }
}
