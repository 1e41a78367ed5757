/*
 * Request that identifies a share member by its userUnique value.
 */
package iot.chinamobile.rearview.model.bean

data class ShareMemberRequest(val userUnique: String): BaseRequest()
