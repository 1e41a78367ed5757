/*
 * Holds a message, a token and user info, any of which may be null.
 */
package iot.chinamobile.rearview.model.bean

data class Data(
    val msg: String?,
    val token: String?,
    val userInfo: UserInfo?,
)
