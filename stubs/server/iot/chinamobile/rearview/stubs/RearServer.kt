// Stand-in for the app's servers (the REST server RearApi, the update server OtaApi, the data-plan
// platform TrafficApi): one small HTTP server on 127.0.0.1 that answers each endpoint the app calls
// from its own state and the request. Runs and tests start it and point the app's settings at it.
package iot.chinamobile.rearview.stubs

import android.util.Base64
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.util.UUID
import kotlin.random.Random

class RearServer(
    /** The newest app version this server offers, as the app sends it ("v1.0.0"). */
    var latestVersion: String = "v1.0.0"
) : Dispatcher() {

    private val server = MockWebServer()

    /** Devices that registered through POST /api/v0/devices, by their unique id. */
    val devices = mutableSetOf<String>()

    /** Every request seen, as "METHOD /path", oldest first (tests read it while requests come in). */
    val calls: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** A phone account; password is null until the user sets one (a first log-in). */
    class User(val phone: String, var password: String? = null, val uuid: String = UUID.randomUUID().toString())

    /** Accounts by phone number. */
    val users = mutableMapOf<String, User>()

    /** Tokens handed out at log-in, to the phone number they belong to. */
    val tokens = mutableMapOf<String, String>()

    /** The last SMS code texted to each phone number (one use). */
    val smsCodes = mutableMapOf<String, String>()

    /** WeChat: authorization codes WeChat issued, to the WeChat user; WeChat users bound to a phone. */
    private val wechatCodes = mutableMapOf<String, String>()
    val wechatBindings = mutableMapOf<String, String>()

    /** A WeChat log-in's wechatUUID, to the WeChat user it stands for until it is bound. */
    private val wechatPending = mutableMapOf<String, String>()

    /** Images uploaded (avatars, vehicle licence photos), by serial number. */
    val images = mutableMapOf<String, ByteArray>()

    /** Terminals by IMEI. */
    val terminals = mutableMapOf<String, Terminal>()

    /** The areas that answer the other endpoints, each from its own state. */
    val home = HomeArea(this)
    val terminalArea = TerminalArea(this)
    val trips = TripArea(this)
    val media = MediaArea(this)
    val traffic = TrafficArea(this)
    val profile = ProfileArea(this)
    private val areas = listOf<Area>(home, terminalArea, trips, media, traffic, profile)

    /** The latest privacy policy version the app must consent to. */
    var privacyVersion = 1

    /** Adds an account with a password, as if registered earlier. */
    fun addUser(phone: String, password: String?) = User(phone, password).also { synchronized(this) { users[phone] = it } }

    /** What WeChat does when its user [wechatUser] agrees: a one-use code for the app to hand this server. */
    fun wechatAuthCode(wechatUser: String) = synchronized(this) { UUID.randomUUID().toString().also { wechatCodes[it] = wechatUser } }

    /** Adds a terminal of [type] with the functions [funcs] (RecordType names), bound to [owner] if given. */
    fun addTerminal(imei: String, type: String, funcs: List<String>, owner: String? = null) = Terminal(imei, type, funcs)
        .also { synchronized(this) { owner?.let { p -> it.members += p }; terminals[imei] = it } }

    /** The terminals bound to [phone]. */
    fun terminalsOf(phone: String) = terminals.values.filter { phone in it.members }

    fun imageUrl(sn: String) = url() + "images/$sn"

    /** Ends every session, as when tokens time out. */
    fun expireTokens() = synchronized(this) { tokens.clear() }

    /** Starts on [port]; one port for all, since the app keeps its API clients for the process's life. */
    fun start(port: Int = 18080): RearServer {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    fun url(): String = server.url("/").toString()

    /** Points the app's server settings (read by unnamed.AppConfig) at this server. */
    fun applySettings(): RearServer {
        listOf("baseUrl", "otaUrl", "trafficUrl", "cardInfoUrl").forEach { System.setProperty("rearview.$it", url()) }
        System.setProperty("rearview.helpUrl", url() + "help")
        return this
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val bytes = request.body.readByteArray()
        val c = Call(request, bytes, requestJson(String(bytes, Charsets.UTF_8)))
        val path = c.path
        val call = c.call
        calls += call
        val body = c.body
        val token = c.token
        val segments = c.segments
        return synchronized(this) {
            when {
                call == "POST /api/v0/devices" -> {
                    devices += body.text("deviceUnique")
                    json("{}")
                }
                call == "POST /api/v0/version/check" -> versionCheck(body.text("version"))
                call == "POST /api/v0/sms-verifiction-codes" -> sendSmsCode(body.text("phoneNumber"))
                call == "POST /api/v0/users/pwd-login" -> {
                    val user = users[body.text("phoneNumber")]
                    if (user?.password == null || user.password != body.text("password")) error(400, "80001", "wrong phone number or password")
                    else logIn(user)
                }
                call == "POST /api/v0/users/sms-login" -> withCode(body) { phone ->
                    logIn(users.getOrPut(phone) { User(phone) })
                }
                call == "POST /api/v0/wechat-login" -> wechatLogin(body)
                call == "POST /api/v0/mobile-exist-bind" -> withCode(body) { phone ->
                    val user = users[phone] ?: return@withCode error(400, "80002", "no account with this phone number")
                    bindWechat(body, user)
                }
                call == "POST /api/v0/mobile-register-bind" -> withCode(body) { phone ->
                    if (users.containsKey(phone)) return@withCode error(400, "80003", "this phone number already has an account")
                    bindWechat(body, User(phone, body.text("password")).also { users[phone] = it })
                }
                call == "POST /api/v0/users/reset-password" -> withUser(token) { user ->
                    when {
                        body.text("userUUID") != user.uuid -> error(403, "30005", "not this user")
                        body.text("newPassword") == user.password -> error(400, "80020", "the new password is the old one")
                        else -> {
                            user.password = body.text("newPassword")
                            json("{}")
                        }
                    }
                }
                call == "POST /api/v0/users/logout" -> {
                    tokens.remove(token)
                    json("{}")
                }
                call == "GET /api/v0/privacy/latest" -> json(JsonObject().apply {
                    add("privacyVersion", JsonObject().apply {
                        addProperty("id", privacyVersion)
                        addProperty("url", url() + "privacy/$privacyVersion.html")
                    })
                }.toString())
                call.startsWith("GET /privacy/") -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h1>Privacy policy, version $privacyVersion</h1></body></html>")
                // GET /api/v0/users/{uuid}/bind: the user's smartphones (none here) and terminals
                request.method == "GET" && segments.size == 5 && segments[2] == "users" && segments[4] == "bind" -> withUser(token) { user ->
                    if (segments[3] != user.uuid) error(403, "30005", "not this user")
                    else json(JsonObject().apply {
                        add("smartphones", JsonArray())
                        add("terminals", JsonArray().apply { terminalsOf(user.phone).forEach { add(it.json(user.phone)) } })
                        add("user", userJson(user))
                    }.toString())
                }
                // POST /zuul/api/v0/images: an avatar (USER_HEAD) or a vehicle licence photo (TRAVEL_ID)
                call == "POST /zuul/api/v0/images" -> {
                    val parts = c.parts()
                    if (parts["imageUploadType"]?.let { String(it) } !in listOf(ProfileArea.AVATAR, TerminalArea.TRAVEL_ID)) error(404, "40400", "no such endpoint: $call")
                    else withUser(token) {
                        val file = parts["file"]
                        if (file == null || file.isEmpty()) error(400, "40002", "file is empty")
                        else {
                            val sn = UUID.randomUUID().toString().replace("-", "")
                            images[sn] = file
                            json(JsonObject().apply {
                                addProperty("imageSN", sn)
                                addProperty("imageUrl", imageUrl(sn))
                            }.toString())
                        }
                    }
                }
                request.method == "GET" && segments.size == 2 && segments[0] == "images" -> images[segments[1]]
                    ?.let { MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(it)) }
                    ?: error(404, "40400", "no such image")
                else -> areas.firstNotNullOfOrNull { it.answer(c) } ?: error(404, "40400", "no such endpoint: $call")
            }
        }
    }

    private fun sendSmsCode(phone: String): MockResponse {
        if (!Regex("^1[3-9]\\d{9}$").matches(phone)) return error(400, "40001", "phoneNumber Invalid Phone Number")
        val code = Random.nextInt(0, 1_000_000).toString().padStart(6, '0')
        smsCodes[phone] = code
        println("RearServer: SMS to $phone: verification code $code")
        return json("{}")
    }

    /** Checks the request's phone number and SMS code (a code is used once), then answers with [then]. */
    private fun withCode(body: JsonObject, then: (String) -> MockResponse): MockResponse {
        val phone = body.text("phoneNumber")
        val code = body.text("verificationCode")
        if (code.isEmpty() || smsCodes[phone] != code) return error(400, "80034", "wrong verification code")
        smsCodes.remove(phone)
        return then(phone)
    }

    /** Answers with [then] for the user the token belongs to, or refuses an unknown or expired token. */
    fun withUser(token: String, then: (User) -> MockResponse): MockResponse {
        val user = tokens[token]?.let { users[it] } ?: return error(401, "30004", "token expired")
        return then(user)
    }

    /** A UserBean: a new token; a user without a password yet logs in for the first time. */
    private fun logIn(user: User): MockResponse {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user.phone
        return json(JsonObject().apply {
            addProperty("firstLogin", user.password == null)
            addProperty("token", token)
            add("user", userJson(user))
        }.toString())
    }

    private fun wechatLogin(body: JsonObject): MockResponse {
        val wechatUser = wechatCodes.remove(body.text("authorizationCode"))
            ?: return error(400, "80040", "invalid WeChat authorization code")
        val phone = wechatBindings[wechatUser]
        if (phone != null) return logIn(users.getValue(phone))
        // not bound yet: no token, so the app asks for a phone account to bind under this wechatUUID
        wechatPending[body.text("wechatUUID")] = wechatUser
        return json("""{"firstLogin":false,"token":null,"user":null}""")
    }

    private fun bindWechat(body: JsonObject, user: User): MockResponse {
        val wechatUser = wechatPending.remove(body.text("wechatUUID"))
            ?: return error(400, "80041", "no WeChat log-in to bind")
        wechatBindings[wechatUser] = user.phone
        return logIn(user)
    }

    fun userJson(user: User) = JsonObject().apply {
        addProperty("birthday", 0)
        addProperty("masterPermission", 0)
        addProperty("lastOperateTime", System.currentTimeMillis())
        addProperty("mobile", user.phone)
        addProperty("nickName", user.phone)
        addProperty("statusType", "NORMAL")
        addProperty("userUUID", user.uuid)
        add("userHeadImages", JsonArray())
        profile.fill(user, this)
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
        if (!text.trimStart().startsWith("{")) return JsonObject() // none, or a multipart upload
        val obj = JsonParser().parse(text).asJsonObject
        if (obj.has("data") && obj.has("sign")) {
            val data = String(Base64.decode(obj.get("data").asString, Base64.DEFAULT), Charsets.UTF_8)
            return JsonParser().parse(data).asJsonObject
        }
        return obj
    }

    fun JsonObject.text(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    fun error(status: Int, code: String, message: String) =
        json("""{"errorCode":"$code","errorMsg":"$message"}""").setResponseCode(status)
}
