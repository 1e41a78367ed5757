/*
 * Holds a title, a subtitle and a float amount, and is Parcelable so it can be passed between
 * Android components.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class TrafficBean(
    val title: String,
    val sub: String,
    val much: Float
) : BaseResult(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(sub)
        parcel.writeFloat(much)
    }

    companion object CREATOR : Parcelable.Creator<TrafficBean> {
        /**
         * Reads the two strings and then the float, matching the write order; !! throws if a null
         * string was parceled.
         */
        override fun createFromParcel(parcel: Parcel): TrafficBean {
            return TrafficBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<TrafficBean?> {
            return arrayOfNulls(size)
        }
    }
}
