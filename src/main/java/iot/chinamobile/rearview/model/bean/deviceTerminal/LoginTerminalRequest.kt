/*
 * Login request body whose loginInfo defaults to "Android"; param must be given.
 */
package iot.chinamobile.rearview.model.bean.deviceTerminal

import iot.chinamobile.rearview.model.bean.BaseRequest

data class LoginTerminalRequest (
    val loginInfo: String = "Android",
    val param: String
) : BaseRequest()
