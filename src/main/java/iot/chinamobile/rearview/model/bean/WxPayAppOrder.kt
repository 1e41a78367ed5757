/*
 * Holds the signed WeChat Pay app order fields, typed as a BaseResult.
 */
package iot.chinamobile.rearview.model.bean

data class WxPayAppOrder (
    val appId:String,
    val nonceStr:String,
    val packageValue:String,
    val partnerId:String,
    val prepayId:String,
    val sign:String,
    val timeStamp:String
): BaseResult()
