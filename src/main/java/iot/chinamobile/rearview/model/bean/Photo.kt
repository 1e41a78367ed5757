/*
 * Describes one captured photo that can travel through a Parcel. The constructor hands type, name,
 * timestamp, path (passed twice) and size to Multimedia, and writeToParcel and CREATOR keep the
 * same six-field order.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.UUID

/**
 * @ModuleName: $相机实体类
 */
data class Photo(
    var id: String? = UUID.randomUUID().toString(),
    var type: String,
    var name: String,
    var timestamp: Long,
    var path: String,
    var size: Long
):Multimedia(type, name, timestamp, path, path, size) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id may be null; it is written as a null string and read back as null.
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeLong(timestamp)
        parcel.writeString(path)
        parcel.writeLong(size)
    }

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            // Passing the read id explicitly keeps the stored value, so no new random UUID is made
            // when unparceling.
            return Photo(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }


}
