/*
 * Holds the non-null list of package details from a traffic query. It writes that list to a parcel
 * as a count followed by each PackageDetail, and Creator reads them back in the same order.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class TrafficQueryResult(val packageDetails: List<PackageDetail>) : BaseResult(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(packageDetails.size)
        packageDetails.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<TrafficQueryResult> {
        override fun createFromParcel(parcel: Parcel): TrafficQueryResult {
            val size = parcel.readInt()
            val list = ArrayList<PackageDetail>(size)
            // A size of 0 reads nothing and gives an empty list, never null.
            for (index in size downTo 1) {
                list.add(PackageDetail.CREATOR.createFromParcel(parcel))
            }
            return TrafficQueryResult(list)
        }

        override fun newArray(size: Int): Array<out TrafficQueryResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
