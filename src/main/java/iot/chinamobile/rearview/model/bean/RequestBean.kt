/*
 * Wraps any object into a PostBaseRequest made of the object's Gson JSON, the current time in
 * milliseconds as text, and a signature over that JSON plus a fixed suffix.
 */
package iot.chinamobile.rearview.model.bean

import com.google.gson.Gson

import java.security.NoSuchAlgorithmException

import unnamed.SignUtil

@Throws(NoSuchAlgorithmException::class)
inline fun <reified T> getPostRequest(it: T): PostBaseRequest {
    val jsonText = Gson().toJson(it)
    // The timestamp is not part of the signed text; only the JSON and suffix are.
    val timestamp = System.currentTimeMillis().toString()
    val sign = SignUtil.sign(Gson().toJson(it) + "SIGN_SALT_PLACEHOLDER")
    return PostBaseRequest(jsonText, timestamp, sign)
}
