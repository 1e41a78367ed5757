// Part of the server stand-in (see RearServer): the endpoints of live monitoring, cloud album, file downloads.
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import java.util.UUID
import kotlin.random.Random

class MediaArea(private val server: RearServer) : Area {

    /** A file a terminal uploaded: a video (type USER_UPLOAD, ILLEGAL, CRASH) or a picture (USER_UPLOAD, PARKING_GUARD, PARKING, COLLISION). */
    class Upload(val terminal: Terminal, val video: Boolean, val type: String, val uploadTime: Long, val bytes: ByteArray,
                 val id: String = UUID.randomUUID().toString()) {
        val fileName = id + if (video) ".mp4" else ".jpg"
    }

    /** Every file uploaded to the cloud, by any terminal. */
    val uploads = mutableListOf<Upload>()

    /** The live monitor running on each terminal (by uuid): the camera it streams. */
    val monitors = mutableMapOf<String, String>()

    /** What the monitor endpoints were asked, oldest first: "start FRONT", "continue", "stop". */
    val monitorLog = mutableListOf<String>()

    /** The Range headers of the file downloads asked for, oldest first ("" for a whole file). */
    val ranges = mutableListOf<String>()

    /** When set, the next file download sends this many bytes of its answer, then the connection drops. */
    var cutNextAfter: Int? = null

    /** Adds a video of [type] that [terminal] uploaded at [uploadTime] (ms), [size] bytes long. */
    fun addVideo(terminal: Terminal, type: String, uploadTime: Long, size: Int = 64 * 1024) =
        synchronized(server) { Upload(terminal, true, type, uploadTime, Random.nextBytes(size)).also { uploads += it } }

    /** Adds a picture of [type] that [terminal] uploaded at [uploadTime] (ms). */
    fun addPicture(terminal: Terminal, type: String, uploadTime: Long) =
        synchronized(server) { Upload(terminal, false, type, uploadTime, PNG).also { uploads += it } }

    override fun answer(c: Call): MockResponse? = with(server) {
        val s = c.segments
        when {
            // POST /api/v0/terminals/{tuuid}/monitor-start | monitor-continue | monitor-stop
            c.method == "POST" && s.size == 5 && s[2] == "terminals" && s[4].startsWith("monitor-") -> {
                val terminal = terminals.values.firstOrNull { it.uuid == s[3] }
                    ?: return@with error(400, "30018", "no such terminal")
                when (s[4]) {
                    "monitor-start" -> {
                        monitorLog += "start " + c.body.text("cameraType")
                        // the video cloud can't reach a terminal that is off line
                        if (terminal.runStatus != "ONLINE") return@with error(400, "30119", "the terminal is off line")
                        monitors[terminal.uuid] = c.body.text("cameraType")
                        json(JsonObject().apply { addProperty("pullURL", streamUrl(terminal)) }.toString())
                    }
                    "monitor-continue" -> {
                        monitorLog += "continue"
                        if (monitors.containsKey(terminal.uuid)) json("{}") else error(400, "30119", "no monitor running")
                    }
                    "monitor-stop" -> {
                        monitorLog += "stop"
                        monitors.remove(terminal.uuid)
                        json("{}")
                    }
                    else -> null
                }
            }
            // the stream a running monitor sends
            c.method == "GET" && s.size == 3 && s[0] == "live" ->
                if (monitors.containsKey(s[1])) MockResponse().setHeader("Content-Type", "video/x-flv").setBody("FLV")
                else MockResponse().setResponseCode(404)
            // GET /api/v0/terminals/{tuuid}/videos | pictures, by type, a page at a time, newest first
            c.method == "GET" && s.size == 5 && s[2] == "terminals" && (s[4] == "videos" || s[4] == "pictures") -> {
                val video = s[4] == "videos"
                val type = c.query(if (video) "type" else "terminalImageType") ?: ""
                val page = c.query("currentPage")?.toIntOrNull() ?: 1
                val size = c.query("pageSize")?.toIntOrNull() ?: 20
                val all = uploads.filter { it.terminal.uuid == s[3] && it.video == video && it.type == type }.sortedByDescending { it.uploadTime }
                val items = JsonArray().apply { all.drop((page - 1) * size).take(size).forEach { add(if (video) videoJson(it) else pictureJson(it)) } }
                json(JsonObject().apply {
                    add(if (video) "terminalVideos" else "terminalImageList", items)
                    addProperty("totalCount", all.size)
                }.toString())
            }
            // POST /api/v0/videos/{uuid}/delete, /api/v0/illegal-videos/{uuid}/delete, /api/v0/images/{id}/delete
            c.method == "POST" && s.size == 5 && s[4] == "delete" && s[2] in listOf("videos", "illegal-videos", "images") -> {
                val video = s[2] != "images"
                if (uploads.removeAll { it.id == s[3] && it.video == video }) json("{}") else error(400, "30024", "no such file")
            }
            // GET /files/{name}: a whole file, or from the byte a Range header asks for
            c.method == "GET" && s.size == 2 && s[0] == "files" -> {
                val upload = uploads.firstOrNull { it.fileName == s[1] } ?: return@with MockResponse().setResponseCode(404)
                val range = c.request.getHeader("Range") ?: ""
                ranges += range
                val from = Regex("bytes=(\\d+)-").find(range)?.groupValues?.get(1)?.toInt() ?: 0
                val bytes = upload.bytes.copyOfRange(minOf(from, upload.bytes.size), upload.bytes.size)
                val answer = MockResponse().setHeader("Content-Type", if (upload.video) "video/mp4" else "image/png")
                if (range.isNotEmpty()) answer.setResponseCode(206)
                    .setHeader("Content-Range", "bytes $from-${upload.bytes.size - 1}/${upload.bytes.size}")
                val cut = cutNextAfter
                if (cut == null) answer.setBody(Buffer().write(bytes))
                else {
                    cutNextAfter = null
                    // the length promised is the whole rest, but the line drops after [cut] bytes
                    answer.setBody(Buffer().write(bytes.copyOf(cut))).setHeader("Content-Length", bytes.size)
                        .setSocketPolicy(SocketPolicy.DISCONNECT_AT_END)
                }
            }
            else -> null
        }
    }

    fun streamUrl(terminal: Terminal) = server.url() + "live/${terminal.uuid}/${monitors[terminal.uuid]}.flv"

    fun fileUrl(upload: Upload) = server.url() + "files/" + upload.fileName

    /** A TerminalVideo. */
    private fun videoJson(v: Upload) = JsonObject().apply {
        addProperty("address", "")
        addProperty("duration", 10.0)
        addProperty("fileName", v.fileName)
        addProperty("firstFrameUrl", null as String?)
        addProperty("latitude", 0.0)
        addProperty("length", v.bytes.size.toLong())
        addProperty("longitude", 0.0)
        addProperty("playUrl", fileUrl(v))
        addProperty("terminalVideoUUID", v.id)
        addProperty("type", v.type)
        addProperty("uploadTime", v.uploadTime)
    }

    /** A TerminalImage. */
    private fun pictureJson(p: Upload) = JsonObject().apply {
        addProperty("address", "")
        addProperty("deviceType", p.terminal.type)
        add("gps", null)
        addProperty("imei", p.terminal.imei)
        addProperty("md5", "")
        addProperty("name", p.fileName)
        add("orgNames", JsonArray())
        add("orgUUIDs", JsonArray())
        addProperty("terminalImageId", p.id)
        addProperty("terminalUUID", p.terminal.uuid)
        addProperty("type", p.type)
        addProperty("uploadTime", p.uploadTime)
        addProperty("url", fileUrl(p))
    }

    private companion object {
        /** A 1x1 PNG. */
        val PNG: ByteArray = java.util.Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
    }
}
