/*
 * Request that carries one boolean saying whether a share is received.
 */
package iot.chinamobile.rearview.model.bean

data class ShareConfirmRequest(val receive: Boolean): BaseRequest()
