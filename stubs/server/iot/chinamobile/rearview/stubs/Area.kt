// Part of the server stand-in (see RearServer): the endpoints of one area of the app.
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** One request as the server read it: [body] is the request's JSON (unwrapped from its signature), [bytes] its raw body. */
class Call(val request: RecordedRequest, val bytes: ByteArray, val body: JsonObject) {
    val method: String = request.method ?: ""
    val path: String = (request.path ?: "").substringBefore('?')
    val call = "$method $path"
    val segments = path.trim('/').split('/')
    val token = request.getHeader("token") ?: ""
    fun query(name: String): String? = request.requestUrl?.queryParameter(name)
}

/** Answers the requests of its area, or null for a request that isn't its. Runs under the server's lock. */
interface Area {
    fun answer(c: Call): MockResponse?
}
