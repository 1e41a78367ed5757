/*
 * Carries data, timestamp and sign, all three held as strings.
 */
package iot.chinamobile.rearview.model.bean

data class SignPostRequest(
        val data: String,
        val timestamp: String,
        val sign: String
) : BaseRequest()
