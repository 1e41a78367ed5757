/*
 * Carries one GPS fix (time, latitude, longitude, speed) and flattens it into a Parcel so it can
 * pass between Android components.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

data class Gps(val gpsTime: Long, val latitude: Double, val longitude: Double, val speed: Int): Parcelable {
    companion object CREATOR : Parcelable.Creator<Gps?> {
        override fun createFromParcel(parcel: Parcel): Gps {
            // Reads in the same order writeToParcel writes (long, double, double, int); if either
            // side changes order, latitude and longitude swap or bytes are misread.
            return Gps(parcel.readLong(), parcel.readDouble(), parcel.readDouble(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Gps?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(gpsTime)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeInt(speed)
    }
}
