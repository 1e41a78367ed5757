// Stand-in for a dash-cam's HTTP API on its own Wi-Fi (HR01, HT01, WZFM01; port 8080 at the hotspot's
// gateway): status, log-in with a token, settings read and write, the recorded files and the files
// themselves. Answers from its own state and the request; runs and tests start it on 127.0.0.1.
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import android.util.Base64
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.util.UUID

/** The camera of terminal [imei], of [type] (HR01, HT01, WZFM01). */
class DeviceServer(val imei: String, val type: String) : Dispatcher() {

    private val server = MockWebServer()

    /** Every request seen, as "METHOD /path", oldest first. */
    val calls: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** Tokens handed out by /v0/login; a WZFM01 answers its other requests only with one of them. */
    val tokens = mutableSetOf<String>()

    /** A recorded file: [type] is NORMAL_VIDEO, EVENT_VIDEO or PHOTO; [name] is served under /files/. */
    class Recording(val type: String, val name: String, val timestamp: Long, val bytes: ByteArray)

    val recordings = mutableListOf<Recording>()

    /** A setting: [valueType] STRING or SWITCH; [check] says whether a new value is allowed. */
    class Setting(val name: String, val type: String, var value: String, val valueType: String, val check: (String) -> Boolean)

    val settings = mutableListOf(
        Setting("Wi-Fi password", "WIFI_PWD", "12345678", "STRING") { it.length in 8..16 },
        Setting("Volume", "VOLUME", "5", "STRING") { v -> v.toIntOrNull()?.let { it in 0..10 } == true },
        Setting("Sound recording", "AUDIO", "on", "SWITCH") { it == "on" || it == "off" }
    )

    /** Adds a recording of [size] bytes. */
    fun record(type: String, name: String, timestamp: Long, size: Int = 2048) = synchronized(this) {
        recordings += Recording(type, name, timestamp, ByteArray(size) { (it % 251).toByte() })
    }

    fun start(port: Int = 8080): DeviceServer {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val path = (request.path ?: "").substringBefore('?')
        val call = "${request.method} $path"
        calls += call
        val body = body(request.body.readUtf8())
        if (path.startsWith("/files/")) return@synchronized recordings.firstOrNull { "/files/" + it.name == path }
            ?.let { MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(Buffer().write(it.bytes)) }
            ?: error(404, "40400", "no such file")
        when (call) {
            "GET /v0/device-status" -> json(JsonObject().apply {
                addProperty("available", true)
                addProperty("imei", imei)
                addProperty("osVersion", "1.0")
                addProperty("sdkVersion", "1.0")
                addProperty("deviceType", type)
            })
            "POST /v0/login" -> {
                val token = UUID.randomUUID().toString().replace("-", "")
                tokens += token
                json(JsonObject().apply { addProperty("token", token) })
            }
            else -> if (type == "WZFM01" && request.getHeader("token") !in tokens) error(401, "10001", "device token refused")
            else when (call) {
                "GET /v0/get-settings" -> json(JsonObject().apply {
                    add("settings", JsonArray().apply {
                        settings.forEach { s ->
                            add(JsonObject().apply {
                                addProperty("name", s.name)
                                addProperty("type", s.type)
                                addProperty("value", s.value)
                                addProperty("valueType", s.valueType)
                            })
                        }
                    })
                })
                "POST /v0/setting" -> {
                    val setting = settings.firstOrNull { it.type == body.get("type")?.asString }
                    val value = body.get("value")?.asString ?: ""
                    when {
                        setting == null -> error(400, "20001", "no such setting")
                        !setting.check(value) -> error(400, "20002", "value out of range")
                        else -> {
                            setting.value = value
                            json(JsonObject())
                        }
                    }
                }
                "GET /v0/resources" -> resources(request)
                else -> error(404, "40400", "no such endpoint: $call")
            }
        }
    }

    /** A page of [type] files older than the timestamp given (newest first), at most size of them. */
    private fun resources(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val type = url.queryParameter("type") ?: ""
        val before = url.queryParameter("timestamp")?.toLongOrNull() ?: Long.MAX_VALUE
        val size = url.queryParameter("size")?.toIntOrNull() ?: 10
        val page = recordings.filter { it.type == type && it.timestamp < before }.sortedByDescending { it.timestamp }.take(size)
        val list = JsonArray().apply {
            page.forEach { r ->
                add(JsonObject().apply {
                    addProperty("type", r.type)
                    addProperty("name", r.name)
                    addProperty("timestamp", r.timestamp)
                    addProperty("path", "files/" + r.name)
                    addProperty("size", r.bytes.size)
                    if (r.type != "PHOTO") addProperty("thumbnail", "files/" + r.name)
                })
            }
        }
        return json(JsonObject().apply { add(if (type == "PHOTO") "photos" else "videos", list) })
    }

    /** The request's JSON: the app may wrap it as {data: Base64(json), sign}. */
    private fun body(text: String): JsonObject {
        if (!text.trimStart().startsWith("{")) return JsonObject()
        val obj = JsonParser().parse(text).asJsonObject
        if (obj.has("data") && obj.has("sign")) {
            return JsonParser().parse(String(Base64.decode(obj.get("data").asString, Base64.DEFAULT), Charsets.UTF_8)).asJsonObject
        }
        return obj
    }

    private fun json(body: JsonObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun error(status: Int, code: String, message: String) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json").setBody("""{"errorCode":"$code","errorMsg":"$message"}""")
}
