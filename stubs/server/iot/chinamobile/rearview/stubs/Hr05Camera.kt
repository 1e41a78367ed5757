// Stand-in for an HR05 camera as the app's camera SDK (com.qihoo.dr) speaks to it on the camera's
// Wi-Fi: the command ports 7878 and 7880 (frames of a 32-byte {"key":"j511","len":"00000057"} header
// and a JSON message carrying msg_id and msg_index), the notification port 8787 and the video
// command port 7879 (held open), and HTTP for its files. Answers from its own state and the request.
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import kotlin.random.Random

/** The HR05 of terminal [imei]; its files are served over HTTP on [httpPort] (the SDK's rearview.cameraPort; 8080 for its model). */
class Hr05Camera(val imei: String, val httpPort: Int = 8080) : Dispatcher() {

    /** The signature the camera gives for binding it (msg_id 10009), which the server knows it by. */
    val bindSign = java.util.UUID.randomUUID().toString().replace("-", "")

    /** Every command seen, as its msg_id, oldest first. */
    val commands: MutableList<Int> = java.util.concurrent.CopyOnWriteArrayList()

    /** The session tokens handed out by the handshake (msg_id 257). */
    val sessions = mutableSetOf<Int>()

    /** A file on the camera's card: [type] is the SDK's list type (normal, event, photo ...). */
    class CameraFile(val uid: Int, val type: String, val name: String, val time: Long, val bytes: ByteArray)

    val files = mutableListOf<CameraFile>()

    /** Settings by the camera's key, as text; "passwd" is "on" while its Wi-Fi has a password. */
    val settings = linkedMapOf("volume" to "medium", "record_audio" to "on", "event_record_sensitivity" to "medium",
        "parking_monitor" to "off", "amap_edog" to "edog", "distortion_correction" to "on", "passwd" to "on", "datetime" to "")

    /** The values each setting may take, as its spec (msg_id 3 "options") gives them; "passwd_option": its Wi-Fi password may be changed. */
    val options = linkedMapOf("volume" to listOf("off", "low", "medium", "high"), "record_audio" to listOf("on", "off"),
        "event_record_sensitivity" to listOf("high", "medium", "low", "disable"), "parking_monitor" to listOf("off", "8hour", "16hour", "24hour"),
        "amap_edog" to listOf("off", "edog", "traffic", "edog_traffic"), "distortion_correction" to listOf("on", "off"), "passwd_option" to listOf("on", "off"))

    /** The password of its Wi-Fi hotspot (msg_id 1538 sets it). */
    var password = "12345678"

    private val http = MockWebServer()
    private val servers = mutableListOf<ServerSocket>()
    private val sockets = mutableListOf<Socket>()

    fun addFile(type: String, name: String, time: Long, size: Int = 1024, bytes: ByteArray = ByteArray(size) { (it % 251).toByte() }) = synchronized(this) {
        files += CameraFile((files.maxOfOrNull { it.uid } ?: 0) + 1, type, name, time, bytes)
    }

    /** A small picture, as the camera's lens would give: an image file the phone can decode. */
    private fun picture(): ByteArray = java.io.ByteArrayOutputStream().also {
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()

    fun start(): Hr05Camera {
        listOf(7878, 7880).forEach { port -> listen(port) { socket -> serveCommands(socket) } }
        listOf(7879, 8787).forEach { port -> listen(port) { } }
        http.dispatcher = this
        http.start(InetAddress.getByName("127.0.0.1"), httpPort)
        return this
    }

    fun stop() {
        synchronized(sockets) { sockets.forEach { runCatching { it.close() } } }
        servers.forEach { runCatching { it.close() } }
        http.shutdown()
    }

    private fun listen(port: Int, serve: (Socket) -> Unit) {
        val server = ServerSocket(port, 8, InetAddress.getByName("127.0.0.1")).apply { reuseAddress = true }
        servers += server
        thread(isDaemon = true, name = "hr05-$port") {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                synchronized(sockets) { sockets += socket }
                thread(isDaemon = true) { runCatching { serve(socket) } }
            }
        }
    }

    /** Reads framed commands and writes one framed answer to each. */
    private fun serveCommands(socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        val header = ByteArray(32)
        while (true) {
            input.readFully(header)
            val length = JsonParser().parse(String(header, 0, 31).trim('\u0000')).asJsonObject.get("len").asString.toInt()
            val body = ByteArray(length).also { input.readFully(it) }
            val request = JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject
            val answer = synchronized(this) { answer(request) }
            answer.addProperty("msg_id", request.get("msg_id").asInt)
            request.get("msg_index")?.let { answer.add("msg_index", it) }
            write(output, answer.toString())
        }
    }

    private fun write(output: OutputStream, json: String) {
        val content = json.toByteArray(Charsets.UTF_8)
        val header = ByteArray(32)
        String.format("{\"key\":\"j511\",\"len\":\"%08d\"}", content.size).toByteArray().copyInto(header)
        synchronized(output) { output.write(header + content); output.flush() }
    }

    private fun answer(request: JsonObject): JsonObject {
        val id = request.get("msg_id").asInt
        commands += id
        val token = request.get("token")?.asInt ?: 0
        return when (id) {
            11 -> ok().apply { // device info, before the session
                addProperty("product_ver", "Y190") // the HR05's model: bind keys and files on HTTP 8080
                addProperty("fw_ver", "1.0.0")
                addProperty("IMEI", imei)
                addProperty("MAC", "02:00:00:00:05:05")
            }
            10007 -> ok() // may this phone connect
            257 -> ok().apply { // handshake: the session token
                val session = Random.nextInt(1, 1_000_000)
                sessions += session
                addProperty("param", session.toString())
            }
            else -> if (token !in sessions) rval(-4) else when (id) {
                258 -> { sessions -= token; ok() }
                10009 -> ok().apply { // the bind key: its IMEI, signed with its key, and the time
                    addProperty("imei", imei)
                    addProperty("sign", bindSign)
                    addProperty("timestamp", System.currentTimeMillis())
                }
                2 -> { // set a setting, to one of its options if it has them
                    val key = request.get("type")?.asString ?: ""
                    val value = request.get("param")?.asString ?: ""
                    if (key !in settings || options[key]?.contains(value) == false) rval(-1) else ok().also { settings[key] = value }
                }
                3 -> when (val type = request.get("type")?.asString) { // the current settings, or the options of each
                    "settings" -> ok().apply { add("param", JsonObject().apply { settings.forEach { (k, v) -> addProperty(k, v) } }) }
                    "options" -> ok().apply {
                        addProperty("type", type)
                        add("param", JsonObject().apply {
                            options.forEach { (k, values) ->
                                add(k, JsonObject().apply {
                                    addProperty("type", "string")
                                    addProperty("permission", "settable")
                                    add("options", JsonArray().apply { values.forEach { add(it) } })
                                })
                            }
                        })
                    }
                    else -> rval(-1)
                }
                1538 -> { // set its Wi-Fi password
                    val passwd = request.get("AP_PASSWD")?.asString ?: ""
                    if (passwd.length !in 8..16) rval(-1) else ok().also { password = passwd; settings["passwd"] = "on" }
                }
                769 -> { // take a photo: a new photo file on the card, named in the answer
                    val name = "IMG_" + (files.size + 1) + ".jpg"
                    addFile(request.get("type")?.asString ?: "photo", name, System.currentTimeMillis(), bytes = picture())
                    ok().apply { addProperty("name", name); addProperty("prefix", "/files") }
                }
                1282 -> fileList(request.get("type")?.asString ?: "", request.get("start_uid")?.asInt ?: 0, request.get("param")?.asInt ?: 10)
                1281 -> { // delete one file, or several ("multi", uids joined by "|")
                    val names = (request.get("param")?.asString ?: "").split('|')
                    val gone = files.filter { it.name in names || it.uid.toString() in names }
                    if (gone.isEmpty()) rval(-1) else ok().also { files.removeAll(gone) }
                }
                6 -> ok().apply { // the file counts ("total"): videos and photos on the card
                    addProperty("video_total", files.count { it.type != "photo" })
                    addProperty("photo_total", files.count { it.type == "photo" })
                }
                else -> rval(-1)
            }
        }
    }

    /** A page of [type] files after [startUid] (0 = from the start), newest first. */
    private fun fileList(type: String, startUid: Int, size: Int): JsonObject {
        // the photos it takes (769, type "photo") are the ones its photo list ("bt_photo") holds
        val all = files.filter { it.type == type || type == "bt_photo" && it.type == "photo" }.sortedByDescending { it.time }
        val from = if (startUid == 0) 0 else all.indexOfFirst { it.uid == startUid } + 1
        return ok().apply {
            addProperty("total_size", all.size)
            addProperty("prefix", "/files")
            add("list", JsonArray().apply {
                all.drop(from).take(size).forEach { f ->
                    add(JsonObject().apply {
                        addProperty("name", f.name)
                        addProperty("prefix", "/files")
                        addProperty("ts", java.text.SimpleDateFormat("MM-dd-yyyy HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(f.time)))
                        addProperty("size", f.bytes.size)
                        addProperty("uid", f.uid)
                    })
                }
            })
        }
    }

    private fun ok() = rval(0)
    private fun rval(code: Int) = JsonObject().apply { addProperty("rval", code) }

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val path = (request.path ?: "").substringBefore('?')
        files.firstOrNull { "/files/" + it.name == path }
            ?.let { MockResponse().setBody(Buffer().write(it.bytes)) }
            ?: MockResponse().setResponseCode(404)
    }
}
