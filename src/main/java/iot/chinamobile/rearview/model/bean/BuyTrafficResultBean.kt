package iot.chinamobile.rearview.model.bean

/**
 * 购买流量
 */
data class BuyTrafficResultBean(val flowOrderType:String,val flowOrderUUID:String,val jmPayAppOrder:JmPayAppOrder,val wxPayAppOrder:WxPayAppOrder):BaseResult()
