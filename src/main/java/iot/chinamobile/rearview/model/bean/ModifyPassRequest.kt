/*
 * Request body pairing a user UUID with the original and new passwords.
 */
package iot.chinamobile.rearview.model.bean

data class ModifyPassRequest(
    val newPassword: String,
    val originPassword: String,
    val userUUID: String
): BaseRequest()
