package iot.chinamobile.rearview.model.bean

/**
 * @ModuleName: post请求体
 */
data class PostBaseRequest(
    var data: String,
    var timestamp: String,
    var sign: String
):BaseRequest()
