/*
 * Request body with the same fields as the bind request above, plus a password.
 */
package iot.chinamobile.rearview.model.bean

data class WXBindbyNewAccountRequest(
    val appVersion: String, val deviceId: String, val password: String,
    val phoneNumber: String, val smartphoneType: String, val verificationCode: String, val wechatUUID: String
) : BaseRequest()
