/*
 * Request body that carries a single nickname string.
 */
package iot.chinamobile.rearview.model.bean

data class RemarkRequest(val nickname: String): BaseRequest()
