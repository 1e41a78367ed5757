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

    /** The parts of a multipart/form-data body, by their names. */
    fun parts(): Map<String, ByteArray> {
        // the body's first line is its boundary (the app's interceptor rewrites the Content-Type header)
        val text = String(bytes, Charsets.ISO_8859_1)
        val boundary = text.substringBefore("\r\n").removePrefix("--")
        if (boundary.isEmpty()) return emptyMap()
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }
}

/** Answers the requests of its area, or null for a request that isn't its. Runs under the server's lock. */
interface Area {
    fun answer(c: Call): MockResponse?
}
