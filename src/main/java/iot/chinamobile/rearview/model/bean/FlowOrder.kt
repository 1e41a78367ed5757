/*
 * Carries one flow-package order record and makes it Parcelable by hand: writeToParcel writes the
 * sixteen properties in declaration order, and Creator.createFromParcel reads them back in that
 * same order, so the two must be changed together.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class FlowOrder (
        val flowCardUUID:String?,
        val status:String?,
        val flowPackageEffectiveDuration:Int,
        val flowPackageFlowValue:Int,
        val flowPackageName:String?,
        val flowPackageType:String?,
        val flowPackageUUID:String?,
        val flowProviderCode:String?,
        val flowProviderUUID:String?,
        val flowProvidername:String?,
        val iccid:String?,
        val payTime:Long,
        val payType:String?,
        val totalFee:Int,
        val tradeNo:String?,
        val uuid:String?
) : BaseResult(), Parcelable {
    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(flowCardUUID)
        parcel.writeString(status)
        parcel.writeInt(flowPackageEffectiveDuration)
        parcel.writeInt(flowPackageFlowValue)
        parcel.writeString(flowPackageName)
        parcel.writeString(flowPackageType)
        parcel.writeString(flowPackageUUID)
        parcel.writeString(flowProviderCode)
        parcel.writeString(flowProviderUUID)
        parcel.writeString(flowProvidername)
        parcel.writeString(iccid)
        // payTime is written with writeLong, so the reader must use readLong at this position or
        // every later field shifts.
        parcel.writeLong(payTime)
        parcel.writeString(payType)
        parcel.writeInt(totalFee)
        parcel.writeString(tradeNo)
        parcel.writeString(uuid)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable machinery looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FlowOrder> = Creator()
    }

    class Creator : Parcelable.Creator<FlowOrder>{
        override fun createFromParcel(parcel: Parcel): FlowOrder {
            // Arguments follow constructor order, which matches the write order; for example, the
            // third and fourth reads are the two Int package fields.
            return FlowOrder(parcel.readString(),parcel.readString(),parcel.readInt(),
                    parcel.readInt(),parcel.readString(),parcel.readString(),parcel.readString(),
                    parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),
                    parcel.readLong(),parcel.readString(),parcel.readInt(),parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<FlowOrder?> {
            return arrayOfNulls(size)
        }
    }

}
