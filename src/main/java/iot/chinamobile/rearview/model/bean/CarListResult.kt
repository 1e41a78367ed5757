package iot.chinamobile.rearview.model.bean

/**
 * 车型同款列表获取
 */
data class CarListResult(val vehicleBrands: List<VehicleBrand>): BaseResult()
