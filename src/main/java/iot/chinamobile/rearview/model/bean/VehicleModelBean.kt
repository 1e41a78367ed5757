/*
 * Holds a vehicle model's logo URL and display name and passes them between Android components as
 * a Parcelable written as two strings.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *    内容摘要 :  车辆型号
 */
data class VehicleModelBean(
    val modelLogoUrl: String,
    val modelName: String
) : BaseResult(), Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * modelLogoUrl must be written first because the parcel constructor reads it first; swapping
     * these lines would silently exchange the URL and the name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modelLogoUrl)
        parcel.writeString(modelName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleModelBean> {
        override fun createFromParcel(parcel: Parcel): VehicleModelBean {
            return VehicleModelBean(parcel)
        }

        override fun newArray(size: Int): Array<VehicleModelBean?> {
            return arrayOfNulls(size)
        }
    }
}
