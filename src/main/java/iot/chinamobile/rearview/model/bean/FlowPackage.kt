/*
 * Moves one FlowPackage record between Android components by flattening its seventeen properties
 * into a Parcel and rebuilding them from it. The parcel holds no field names, so writeToParcel and
 * CREATOR.createFromParcel must use the same order and the same read and write call for each type,
 * or every later field shifts.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class FlowPackage(
        val afterStatus: String?,
        val beforeStatus: String?,
        val effectiveDuration: Int,
        val createTime: Long,
        val flowProviderName: String?,
        val flowProviderUUID: String?,
        val flowValue: Int,
        val id: Int,
        val name: String?,
        val operatorType: String?,
        val organizationName: String?,
        val organizationUUID: String?,
        val price: Int,
        val productCode: String?,
        val status: String?,
        val type: String?,
        val uuid: String?) : BaseResult(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order; writeString also records a null, and flags is ignored.
     * Any new field must be added at the same position here and in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(afterStatus)
        dest.writeString(beforeStatus)
        dest.writeInt(effectiveDuration)
        // createTime is a Long, so it uses writeLong, and the reader must call readLong in this
        // fourth slot.
        dest.writeLong(createTime)
        dest.writeString(flowProviderName)
        dest.writeString(flowProviderUUID)
        dest.writeInt(flowValue)
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(operatorType)
        dest.writeString(organizationName)
        dest.writeString(organizationUUID)
        dest.writeInt(price)
        dest.writeString(productCode)
        dest.writeString(status)
        dest.writeString(type)
        dest.writeString(uuid)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FlowPackage> = object : Parcelable.Creator<FlowPackage> {
            override fun createFromParcel(source: Parcel): FlowPackage {
                // Arguments are evaluated left to right, so each read matches the write at the
                // same position. readString may return null, which the nullable String? parameters
                // accept.
                return FlowPackage(
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readLong(),
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readInt(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()
                )
            }

            // The framework fills the returned array of nulls itself.
            override fun newArray(size: Int): Array<FlowPackage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
