/*
 * Request holding the password and phone number for removing an account.
 */
package iot.chinamobile.rearview.model.bean

data class RemoveAccountRequest(val password: String, val phoneNumber: String): BaseRequest()
