package iot.chinamobile.rearview.model.bean

/**
 * 用户与连接终端信息
 *
 */
data class UserInfo(
    val cardStatus:Int,
    val enterpriseId:String?,
    val expAt:String?,
    val iccid:String?,
    val id:String?,
    val imsi:String?,
    val monthlyFee:Double,
    val msisdn:String?,
    val poolId:String?,
    val strategyId:String?
)
