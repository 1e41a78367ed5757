/*
 * Carries a vehicle's basic details and flattens them into an Android Parcel so they can pass
 * between components. writeToParcel and CREATOR.createFromParcel must agree field by field. The
 * eleven values are written and read in constructor order, with the two dates as longs and the
 * rest as nullable strings.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 车辆基本信息 Bean/实体类
 */
data class Vehicle(
    val brandImageUrl: String?,
    val brandName: String?,
    val engineNumber: String?,
    val examinedDate: Long,
    val factoryName: String?,
    val modelName: String?,
    val plate: String?,
    val purchaseDate: Long,
    val seriesName: String?,
    val travelIdUrl: String?,
    val vin: String?
): Parcelable {

    /**
     * The write order must match the read order in createFromParcel. Adding, removing or
     * reordering a field here without the same change there shifts every later value onto the
     * wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brandImageUrl)
        parcel.writeString(brandName)
        parcel.writeString(engineNumber)
        parcel.writeLong(examinedDate)
        parcel.writeString(factoryName)
        parcel.writeString(modelName)
        parcel.writeString(plate)
        parcel.writeLong(purchaseDate)
        parcel.writeString(seriesName)
        parcel.writeString(travelIdUrl)
        parcel.writeString(vin)
    }

    /**
     * Returns zero because the contents hold no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            return Vehicle(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}
