/*
 * Holds one user's profile as an ObjectBox entity that can also be handed between Android
 * components as a Parcelable. writeToParcel writes all sixteen constructor fields in declaration
 * order, and CREATOR.createFromParcel reads them back in that same order to rebuild the object, so
 * the two lists must always change together.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class User(
    @Expose
    @Id
    var id: Long = 0, //ObjectBox数据库用的表的主键
    val address: String?,
    val birthday: Long,
    val drivingLicense: String?,
    val email: String?,
    val gender: String?,
    val idCard: String?,
    val idType: String?,
    val marriage: String?,
    val masterPermission: Int,
    val lastOperateTime: Long,
    val mobile: String?,
    val nickName: String?,
    val statusType: String?,
    val userUUID: String?,
    var userHeadImage: String?
) : BaseResult(),
    Parcelable {
    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel stores values without names, so swapping two writeString calls here would silently
     * swap those values when the object is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(address)
        parcel.writeLong(birthday)
        parcel.writeString(drivingLicense)
        parcel.writeString(email)
        parcel.writeString(gender)
        parcel.writeString(idCard)
        parcel.writeString(idType)
        parcel.writeString(marriage)
        // masterPermission is the only Int, sitting between Longs; reading it with another type
        // would misalign every field after it.
        parcel.writeInt(masterPermission)
        parcel.writeLong(lastOperateTime)
        parcel.writeString(mobile)
        parcel.writeString(nickName)
        parcel.writeString(statusType)
        parcel.writeString(userUUID)
        parcel.writeString(userHeadImage)
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            // Arguments are positional: each read matches the write at the same index in
            // writeToParcel, starting with the id.
            return User(
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
