package iot.chinamobile.rearview.model.bean

/**
 *    内容摘要 :  验证码的请求类
 */
data class VerifyCode(
    val phoneNumber: String,
    val smsType: String,
    val verificationCode: String
) : BaseRequest()
