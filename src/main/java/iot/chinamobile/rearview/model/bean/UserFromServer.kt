/*
 * Carries a user profile received from the server, and lets it pass between Android components as
 * a Parcelable. writeToParcel writes every field in declaration order, and the Parcel constructor
 * reads the fields back in that same order, so the two must always change together. Each head
 * image is written and read through UserHeadImage's own parcel code.
 */
package iot.chinamobile.rearview.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 从服务器获取到的用户信息
 *
 */

data class UserFromServer(
    val address: String?,//地址
    val birthday:
        Long,
    val drivingLicense: String?,//驾驶证
    val email: String?,//邮箱
    val gender: String?,//性别
    val idCard: String?,//证件号
    val idType: String?,//证件类型
    val marriage: String?,//婚姻
    val masterPermission: Int,//主账号标志
    val lastOperateTime:Long,
    val mobile: String?,//手机
    val nickName: String?,//昵称
    val statusType: String?,//状态类型
    val userUUID: String?,//uuid
    var userHeadImages: MutableList<UserHeadImage>?
): BaseResult(), Parcelable {
    constructor(parcel: Parcel) : this(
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
        if(parcel.readInt()!=0){
            // A nonzero flag means a list was written, so the count comes next, followed by that
            // many images. For example, flag 1 and count 2 read two images, while flag 0 restores
            // null rather than an empty list.
            val count = parcel.readInt()
            ArrayList<UserHeadImage>(count).apply{
                for (i in 0 until count){
                    add(UserHeadImage(parcel))
                }
            }
        }else{
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeLong(birthday)
        parcel.writeString(drivingLicense)
        parcel.writeString(email)
        parcel.writeString(gender)
        parcel.writeString(idCard)
        parcel.writeString(idType)
        parcel.writeString(marriage)
        parcel.writeInt(masterPermission)
        parcel.writeLong(lastOperateTime)
        parcel.writeString(mobile)
        parcel.writeString(nickName)
        parcel.writeString(statusType)
        parcel.writeString(userUUID)
        // The leading 1 or 0 lets the reader tell a null list from an empty one. An empty list
        // writes 1 and then size 0.
        if(userHeadImages!=null){
            parcel.writeInt(1)
            parcel.writeInt(userHeadImages!!.size)
            for (i in userHeadImages!!){
                i.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the CREATOR field by name to rebuild instances. newArray only allocates an
     * array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<UserFromServer> {
        override fun createFromParcel(parcel: Parcel): UserFromServer {
            return UserFromServer(parcel)
        }

        override fun newArray(size: Int): Array<UserFromServer?> {
            return arrayOfNulls(size)
        }
    }

}
