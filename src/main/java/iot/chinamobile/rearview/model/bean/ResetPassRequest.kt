/*
 * Request carrying a new password together with the user's UUID.
 */
package iot.chinamobile.rearview.model.bean

data class ResetPassRequest(
    val newPassword: String,
    val userUUID: String
): BaseRequest()
