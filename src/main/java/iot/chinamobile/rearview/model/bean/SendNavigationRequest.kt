/*
 * Request with a latitude and longitude pair for a navigation target.
 */
package iot.chinamobile.rearview.model.bean

data class SendNavigationRequest(val latitude: Double, val longitude: Double): BaseRequest()
