/*
 * Stores, as an ObjectBox entity, which terminal IMEI a user's mobile number currently uses.
 */
package iot.chinamobile.rearview.model.bean

import io.objectbox.annotation.Entity

@Entity
data class UsersTerminal(
    var id: Long = 0,
    val userMobile: String,
    var currentTerminalImei: String
)
