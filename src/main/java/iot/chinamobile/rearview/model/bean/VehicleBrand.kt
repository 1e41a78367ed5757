/*
 * Holds a car brand as an ObjectBox entity and makes it parcelable. The seven constructor
 * properties are written and read in the same order. sortLetters is not written to the parcel, so
 * a copy built by createFromParcel has it unset until something assigns it.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * 汽车品牌实体类
 */
@Entity
data class VehicleBrand(
    @Id
    var id: Long = 0,
    var brandCountryCN: String? = null,
    var brandCountryEN: String? = null,
    var brandName: String? = null,
    var brandNameCN: String? = null,
    var brandUUID: String = "",
    var imageUrl: String? = null
): BaseResult(), Parcelable{

    /**
     * 排序用的首字母
     */
    lateinit var sortLetters: String

    /**
     * These writes must stay in the same order as the reads in createFromParcel below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(brandCountryCN)
        parcel.writeString(brandCountryEN)
        parcel.writeString(brandName)
        parcel.writeString(brandNameCN)
        parcel.writeString(brandUUID)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleBrand> {
        /**
         * brandUUID is non-null, so its read is asserted with !!. A null string in that position
         * throws a NullPointerException instead of building the brand.
         */
        override fun createFromParcel(parcel: Parcel): VehicleBrand {
            return VehicleBrand(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VehicleBrand?> {
            return arrayOfNulls(size)
        }
    }
}
