/*
 * Request body holding phone number, verification code and WeChat UUID, plus app and device
 * details.
 */
package iot.chinamobile.rearview.model.bean

data class WXBindbyHadAccountRequest(
    val appVersion: String, val deviceId: String, val phoneNumber: String,
    val smartphoneType: String, val verificationCode: String, val wechatUUID: String
) : BaseRequest()
