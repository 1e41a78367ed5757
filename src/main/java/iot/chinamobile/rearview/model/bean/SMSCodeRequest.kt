/*
 * SMS code request for a phone number; smsType defaults to REGISTER_AND_LOGIN.
 */
package iot.chinamobile.rearview.model.bean

data class SMSCodeRequest(var phoneNumber: String, var smsType: String = "REGISTER_AND_LOGIN"): BaseRequest()
