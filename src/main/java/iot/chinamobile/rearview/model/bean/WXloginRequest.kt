/*
 * Holds a WeChat login's authorization code plus the phone's app, OS and device identifiers.
 */
package iot.chinamobile.rearview.model.bean

data class WXloginRequest(
    val appVersion: String,
    val authorizationCode: String,
    val deviceId: String,
    val imei: String,
    val model: String,
    val osVersion: String,
    val smartphoneType: String,
    val wechatUUID: String
): BaseRequest()
