package iot.chinamobile.rearview.model.bean

/**
 * 购买流量
 */
data class BuyTrafficBean(val flowPackageUUID: String,val payType:String): BaseRequest()
