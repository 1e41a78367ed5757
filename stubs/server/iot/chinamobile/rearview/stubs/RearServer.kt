// Stand-in for the app's servers (the REST server RearApi, the update server OtaApi, the data-plan
// platform TrafficApi): one small HTTP server on 127.0.0.1 that answers each endpoint the app calls
// from its own state and the request. Runs and tests start it and point the app's settings at it.
package iot.chinamobile.rearview.stubs

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

class RearServer(
    /** The newest app version this server offers, as the app sends it ("v1.0.0"). */
    var latestVersion: String = "v1.0.0"
) : Dispatcher() {

    private val server = MockWebServer()

    /** Devices that registered through POST /api/v0/devices, by their unique id. */
    val devices = mutableSetOf<String>()

    /** Every request seen, as "METHOD /path", oldest first. */
    val calls = mutableListOf<String>()

    fun start(): RearServer {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    fun url(): String = server.url("/").toString()

    /** Points the app's server settings (read by unnamed.AppConfig) at this server. */
    fun applySettings(): RearServer {
        listOf("baseUrl", "otaUrl", "trafficUrl").forEach { System.setProperty("rearview.$it", url()) }
        return this
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path.substringBefore('?')
        val call = "${request.method} $path"
        synchronized(calls) { calls += call }
        val body = requestJson(request.body.readUtf8())
        return when (call) {
            "POST /api/v0/devices" -> {
                devices += body.text("deviceUnique")
                json("{}")
            }
            "POST /api/v0/version/check" -> versionCheck(body.text("version"))
            else -> error(404, "40400", "no such endpoint: $call")
        }
    }

    private fun versionCheck(version: String): MockResponse {
        val asked = parts(version)
        val latest = parts(latestVersion)
        val newer = (0 until maxOf(asked.size, latest.size)).map { latest.getOrElse(it) { 0 } - asked.getOrElse(it) { 0 } }
            .firstOrNull { it != 0 }?.let { it > 0 } ?: false
        val result = JsonObject().apply {
            addProperty("needUpdated", newer)
            // a new major version can't be installed over the old one's data: the app must update
            addProperty("compatible", asked.firstOrNull() == latest.firstOrNull())
            addProperty("downloadUrl", if (newer) url() + "download/RearMirror-$latestVersion.apk" else "")
            addProperty("downloadMd5", "")
            addProperty("increDownloadUrl", "")
            addProperty("increDownloadMd5", "")
            addProperty("releaseNote", if (newer) "$latestVersion" else "")
            addProperty("version", latestVersion)
            addProperty("fileName", if (newer) "RearMirror-$latestVersion.apk" else "")
        }
        return json(result.toString())
    }

    private fun parts(version: String) = version.trimStart('v', 'V').split('.').map { it.toIntOrNull() ?: 0 }

    /** The app wraps a request in {data: Base64(json), timestamp, sign}; plain JSON is read as is. */
    private fun requestJson(text: String): JsonObject {
        if (text.isBlank()) return JsonObject()
        val obj = JsonParser().parse(text).asJsonObject
        if (obj.has("data") && obj.has("sign")) {
            val data = String(Base64.decode(obj.get("data").asString, Base64.DEFAULT), Charsets.UTF_8)
            return JsonParser().parse(data).asJsonObject
        }
        return obj
    }

    private fun JsonObject.text(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    private fun error(status: Int, code: String, message: String) =
        json("""{"errorCode":"$code","errorMsg":"$message"}""").setResponseCode(status)
}
