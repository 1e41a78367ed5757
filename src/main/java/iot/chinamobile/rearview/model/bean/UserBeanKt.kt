/*
 * Maps a server user onto the local User entity field by field, keeping only the url of the first
 * head image.
 */
@file:JvmName("UserBeanKt")

package iot.chinamobile.rearview.model.bean

fun UserFromServer.toUser(): User {
    // url of the first head image, if there is one
    val url = this.userHeadImages?.let { it.getOrNull(0)?.url }
    // An id of 0 lets ObjectBox assign a new key when this entity is put.
    return User(
        0,
        this.address,
        this.birthday,
        this.drivingLicense,
        this.email,
        this.gender,
        this.idCard,
        this.idType,
        this.marriage,
        this.masterPermission,
        this.lastOperateTime,
        this.mobile,
        this.nickName,
        this.statusType,
        this.userUUID,
        url
    )
}
