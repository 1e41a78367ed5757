// Part of the server stand-in (see RearServer): the endpoints of Home, push and the message centre.
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.Calendar
import java.util.UUID

class HomeArea(private val server: RearServer) : Area {

    /** A push message kept for a user: [type] is its push type (COLLISION_PIC, ETC_TRADE, DEVICE_SHARING, ...). */
    class Message(val phone: String, val type: String, val terminal: Terminal?, val sendTime: Long, val id: String = UUID.randomUUID().toString()) {
        var read = false
    }

    /** Every push message sent to the users, oldest first. */
    val messages = mutableListOf<Message>()

    /** Trips driven today, by terminal uuid: their mileages in km. */
    val tripsToday = mutableMapOf<String, MutableList<Double>>()

    /** The remote switch the app asks at Home's start: when open, the app goes back to Login. */
    var chamaOpen = false

    /** Adds a message of [type] about [terminal] for [phone], sent [sendTime] (ms); answers its push JSON. */
    fun addMessage(phone: String, type: String, terminal: Terminal? = null, sendTime: Long = System.currentTimeMillis()) =
        synchronized(server) { Message(phone, type, terminal, sendTime).also { messages += it } }

    /** Records a trip of [km] driven today by [terminal]. */
    fun addTripToday(terminal: Terminal, km: Double) = synchronized(server) { tripsToday.getOrPut(terminal.uuid) { mutableListOf() } += km }

    override fun answer(c: Call): MockResponse? = with(server) {
        val s = c.segments
        when {
            c.call == "GET /api/v0/pushmessages/count-unread" -> withUser(c.token) { user ->
                val unread = messages.filter { it.phone == user.phone && !it.read }
                fun count(vararg types: String) = unread.count { m -> types.any { m.type == it } }
                json(JsonObject().apply {
                    add("unReadPushMessageBean", JsonObject().apply {
                        addProperty("etcUnReadCount", count("ETC_TRADE"))
                        addProperty("terminalShareUnReadCount", count("DEVICE_SHARING"))
                        addProperty("terminalWarningUnReadCount", count("PARKING_GUARD_PIC", "COLLISION_PIC", "PARKING_GUARD_VIDEO", "COLLISION_VIDEO"))
                        addProperty("totalUnReadCount", unread.size)
                    })
                }.toString())
            }
            // GET /api/v0/pushmessages?currentPage&pageSize&messageTypes (comma-separated; none = all), newest first
            c.call == "GET /api/v0/pushmessages" -> withUser(c.token) { user ->
                val types = (c.query("messageTypes") ?: "").split(',').filter { it.isNotEmpty() }
                val mine = messages.filter { it.phone == user.phone && (types.isEmpty() || it.type in types) }.sortedByDescending { it.sendTime }
                val size = c.query("pageSize")?.toIntOrNull() ?: 20
                val page = c.query("currentPage")?.toIntOrNull() ?: 1
                val from = ((page - 1).toLong() * size).coerceAtMost(mine.size.toLong()).toInt()
                json(JsonObject().apply {
                    add("pushMessageList", JsonArray().apply {
                        mine.drop(from).take(size).forEach { add(messageJson(it, user)) }
                    })
                    addProperty("totalCount", mine.size)
                }.toString())
            }
            // POST /api/v0/pushmessages/{id}/mark-read
            c.method == "POST" && s.size == 5 && s[2] == "pushmessages" && s[4] == "mark-read" -> withUser(c.token) { user ->
                val message = messages.firstOrNull { it.id == s[3] && it.phone == user.phone }
                if (message == null) error(404, "40401", "no such message")
                else {
                    message.read = true
                    json("{}")
                }
            }
            // GET /api/v0/terminals/{tuuid}/trackstatistics?statisticsType=DAY for a terminal with trips today
            c.method == "GET" && s.size == 5 && s[2] == "terminals" && s[4] == "trackstatistics" &&
                c.query("statisticsType") == "DAY" && tripsToday.containsKey(s[3]) -> withUser(c.token) {
                val trips = tripsToday.getValue(s[3])
                json(JsonObject().apply {
                    addProperty("totalCount", trips.size)
                    add("trackStatisticsList", JsonArray().apply { trips.forEach { add(tripJson(it)) } })
                }.toString())
            }
            // a system notice's page (its contentUrl)
            c.method == "GET" && s.size == 2 && s[0] == "notices" -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>Notice ${s[1].removeSuffix(".html").take(8)}</h1><p>A notice from the service</p></body></html>")
            c.call == "GET /api/v0/app-chama" -> json(JsonObject().apply {
                add("appChamaBean", JsonObject().apply {
                    addProperty("androidUrl", "")
                    addProperty("androidVersion", c.query("version") ?: "")
                    addProperty("iosVersion", "")
                    addProperty("iostUrl", "")
                    addProperty("open", chamaOpen)
                })
            }.toString())
            else -> null
        }
    }

    /** A message as the app reads it (PushMessage); also what a push carries as its extras. */
    fun messageJson(m: Message, user: RearServer.User? = server.users[m.phone]) = JsonObject().apply {
        addProperty("createTime", m.sendTime)
        addProperty("pushMessageId", m.id)
        addProperty("read", m.read)
        addProperty("type", m.type)
        m.terminal?.let { t ->
            add("terminalUserPushInfo", JsonObject().apply {
                addProperty("imei", t.imei)
                addProperty("modelName", t.type)
                addProperty("nickname", t.nickname ?: t.imei)
                addProperty("serialNumber", t.imei)
                addProperty("terminalUUID", t.uuid)
                addProperty("userUUID", user?.uuid)
            })
        }
        val terminalUuid = m.terminal?.uuid ?: ""
        when {
            m.type == "ETC_TRADE" -> add("etcTradeInfo", JsonObject().apply {
                addProperty("address", "")
                addProperty("etcTradeInfoId", m.id)
                addProperty("onLineTradeSerial", m.id.take(8))
                addProperty("overdraftLimit", 0.0)
                addProperty("terminalCode", m.terminal?.imei ?: "")
                addProperty("terminalUUID", terminalUuid)
                addProperty("tradeAmount", 25.5)
                addProperty("tradeTime", m.sendTime)
                addProperty("tradeType", "CONSUME")
                addProperty("uploadTime", m.sendTime)
            })
            m.type == "DEVICE_SHARING" -> add("terminalShareInfo", JsonObject().apply {
                addProperty("shareUserName", m.terminal?.members?.firstOrNull() ?: "")
                addProperty("terminalUUID", terminalUuid)
                addProperty("userName", m.phone)
            })
            m.type == "SYSTEM_MESSAGE" -> {
                addProperty("title", "Notice ${m.id.take(8)}")
                addProperty("description", "A notice from the service")
                add("systemMessageInfo", JsonObject().apply {
                    addProperty("contentType", "URL")
                    addProperty("contentUrl", server.url() + "notices/${m.id}.html")
                    addProperty("imgUrl", "")
                })
            }
            m.type.endsWith("_PIC") -> add("terminalImageInfo", JsonObject().apply {
                addProperty("address", "")
                addProperty("deviceType", m.terminal?.type ?: "")
                addProperty("imei", m.terminal?.imei ?: "")
                addProperty("md5", "")
                addProperty("name", "${m.id}.jpg")
                add("orgNames", JsonArray())
                add("orgUUIDs", JsonArray())
                addProperty("terminalImageId", m.id)
                addProperty("terminalUUID", terminalUuid)
                addProperty("type", m.type)
                addProperty("uploadTime", m.sendTime)
                addProperty("url", server.url() + "images/${m.id}.jpg")
            })
            m.type.endsWith("_VIDEO") -> add("terminalVideoInfo", JsonObject().apply {
                addProperty("address", "")
                addProperty("duration", 10.0)
                addProperty("fileName", "${m.id}.mp4")
                addProperty("firstFrameUrl", server.url() + "images/${m.id}.jpg")
                addProperty("latitude", 0.0)
                addProperty("length", 0)
                addProperty("longitude", 0.0)
                addProperty("playUrl", server.url() + "videos/${m.id}.mp4")
                addProperty("terminalVideoUUID", m.id)
                addProperty("type", m.type)
                addProperty("uploadTime", m.sendTime)
            })
        }
    }

    private fun tripJson(km: Double) = JsonObject().apply {
        val start = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 30) }.timeInMillis
        addProperty("acceleratedSpeedTimes", 0)
        addProperty("averageSpeed", 40.0)
        addProperty("deceleratedSpeedTimes", 0)
        addProperty("duration", (km / 40 * 3600).toLong())
        addProperty("maxSpeed", 60.0)
        addProperty("mileage", km)
        addProperty("startAddress", "")
        addProperty("startLatitude", 0.0)
        addProperty("startLongitude", 0.0)
        addProperty("startTime", start)
        addProperty("statisticsUUID", UUID.randomUUID().toString())
        addProperty("stopAddress", "")
        addProperty("stopLatitude", 0.0)
        addProperty("stopLongitude", 0.0)
        addProperty("stopTime", start + (km / 40 * 3600_000).toLong())
        addProperty("turnTimes", 0)
    }
}
