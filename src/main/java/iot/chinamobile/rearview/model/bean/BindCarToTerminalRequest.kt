package iot.chinamobile.rearview.model.bean

/**
 * Class : BindCarToTerminalRequest
 * function : 绑定运输工具到终端
 */
data class BindCarToTerminalRequest(
        /**品牌名称*/
        val brandName: String?,
        /**车检日期*/
        val examinedDate: Long?,
        /**型号*/
        val modelName: String?,
        /**车牌号*/
        val plate: String?,
        /**购买时间*/
        val purchaseDate: Long?,
        /**车系*/
        val seriesName: String?,
        /**行驶证照片*/
        val travelIdImageSN: String?,
        /**车架号*/
        val vin: String?) :BaseRequest()
