/*
 * Combines a flow order with its package detail in one result bean.
 */
package iot.chinamobile.rearview.model.bean

data class TrafficDetailBean(
    val flowOrder: FlowOrder,
    val packageDetailBean: PackageDetailBean
) : BaseResult()
