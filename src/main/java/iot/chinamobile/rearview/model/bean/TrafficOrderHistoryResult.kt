/*
 * Holds one page of traffic order history, with an optional flowOrders list and a totalCount, and
 * moves it across Android parcels. writeToParcel and Creator.createFromParcel must use the same
 * order: the presence flag, then the count, then each FlowOrder, then totalCount.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class  TrafficOrderHistoryResult(val flowOrders: List<FlowOrder>?, val totalCount: Int) : BaseResult(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag marks whether the order list is present
        flowOrders?.apply {
            parcel.writeInt(1)
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(totalCount)
    }

    class Creator : Parcelable.Creator<TrafficOrderHistoryResult> {
        override fun createFromParcel(parcel: Parcel): TrafficOrderHistoryResult {
            val flowOrders: MutableList<FlowOrder>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<FlowOrder>(size)
                // The countdown only repeats the read size times, and each FlowOrder reads its own
                // fields in turn. With a size of 2, two orders are read before totalCount.
                for (index in size downTo 1) list.add(FlowOrder.CREATOR.createFromParcel(parcel))
                list
            } else {
                null
            }
            // If the flag was 0, no count or orders were written, so this read comes straight
            // after the flag.
            val totalCount = parcel.readInt()
            return TrafficOrderHistoryResult(flowOrders, totalCount)
        }

        override fun newArray(size: Int): Array<out TrafficOrderHistoryResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
