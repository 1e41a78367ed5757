/*
 * Request body carrying only a Wi-Fi password, built on BaseRequest.
 */
package iot.chinamobile.rearview.model.bean

data class WifiConfigureRequest(val wifiPwd: String): BaseRequest()
