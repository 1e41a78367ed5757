/*
 * Carries summary figures for one trip between a start point and a stop point, and is Parcelable
 * so it can be passed in an Android Bundle or Intent. writeToParcel and createFromParcel must use
 * the same field order and types, because a Parcel is read back by position.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class TrackStatistics(
    val acceleratedSpeedTimes: Int,
    val averageSpeed: Float,
    val deceleratedSpeedTimes: Int,
    val duration: Long,
    val maxSpeed: Float,
    val mileage: Double = 0.0,
    val startAddress: String,
    val startLatitude: Double,
    val startLongitude: Double,
    val startTime: Long,
    val statisticsUUID: String,
    val stopAddress: String,
    val stopLatitude: Double,
    val stopLongitude: Double,
    val stopTime: Long,
    val turnTimes: Int
) : BaseResult(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in constructor order. Adding or reordering a field needs the same change in
     * createFromParcel, or every later read shifts and returns wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(acceleratedSpeedTimes)
        parcel.writeFloat(averageSpeed)
        parcel.writeInt(deceleratedSpeedTimes)
        parcel.writeLong(duration)
        parcel.writeFloat(maxSpeed)
        parcel.writeDouble(mileage)
        parcel.writeString(startAddress)
        parcel.writeDouble(startLatitude)
        parcel.writeDouble(startLongitude)
        parcel.writeLong(startTime)
        parcel.writeString(statisticsUUID)
        parcel.writeString(stopAddress)
        parcel.writeDouble(stopLatitude)
        parcel.writeDouble(stopLongitude)
        parcel.writeLong(stopTime)
        parcel.writeInt(turnTimes)
    }

    companion object CREATOR : Parcelable.Creator<TrackStatistics> {
        /**
         * Reads values in the exact order writeToParcel wrote them. The !! calls throw if the
         * parcel holds a null string at the address or UUID positions.
         */
        override fun createFromParcel(parcel: Parcel): TrackStatistics {
            return TrackStatistics(
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readLong(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TrackStatistics?> {
            return arrayOfNulls(size)
        }
    }
}
