/*
 * Carries a login result made of a first-login flag, a token and the nested server user, and
 * parcels it so that the nested user may be absent.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserBean(
    val firstLogin: Boolean,
    val token: String?,
    @SerializedName("user")
    val userFromServer: UserFromServer?
):BaseResult(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as 1 or 0, and createFromParcel treats any nonzero value as true.
        parcel.writeInt(if (firstLogin) 1 else 0)
        parcel.writeString(token)
        // A 1 or 0 marker goes before the nested user so the reader knows whether UserFromServer
        // data follows; when the user is null, only the 0 is written.
        userFromServer?.let {
            parcel.writeInt(1)
            userFromServer.writeToParcel(parcel,0)
        }?:parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<UserBean> {
        override fun createFromParcel(parcel: Parcel): UserBean {
            // The marker read third decides whether UserFromServer.CREATOR consumes the rest of
            // the parcel.
            return UserBean(
                parcel.readInt() != 0,
                parcel.readString(),
                if(parcel.readInt() != 0) UserFromServer.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<UserBean?> {
            return arrayOfNulls(size)
        }
    }
}
