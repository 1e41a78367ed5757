/*
 * Result body holding access and refresh tokens, their expiry, openid, scope and unionid.
 */
package iot.chinamobile.rearview.model.bean

data class WXTokenResult(
    val access_token: String, val expires_in: Int,
    val refresh_token: String, val openid: String, val scope: String, val unionid: String
) : BaseResult()
