/*
 * Carries one service package's details (times, price, period and flow figures) and flattens them
 * to an Android Parcel and back. writeToParcel and the Parcel constructor must visit the ten
 * fields in the same order and with the same types, and CREATOR rebuilds instances through that
 * constructor.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @ModuleName: ${现在抓拍后台套餐信息返回类}
 */
data class PackageDetail(
    val endTime: String,
    val expiryDate: String,
    val packageId: String,
    val packageType: String,
    val period: Int,
    val periodUnit: String,
    val price: Double,
    val remFlow: Float,
    val startTime: String,
    val totalFlow: Int
):BaseResult(), Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them; each !! throws a
     * NullPointerException if the parcel holds a null string at that spot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(endTime)
        parcel.writeString(expiryDate)
        parcel.writeString(packageId)
        parcel.writeString(packageType)
        parcel.writeInt(period)
        parcel.writeString(periodUnit)
        parcel.writeDouble(price)
        parcel.writeFloat(remFlow)
        parcel.writeString(startTime)
        parcel.writeInt(totalFlow)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild PackageDetail objects and
     * arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PackageDetail> {
        override fun createFromParcel(parcel: Parcel): PackageDetail {
            return PackageDetail(parcel)
        }

        override fun newArray(size: Int): Array<PackageDetail?> {
            return arrayOfNulls(size)
        }
    }


}
