// Part of the server stand-in (see RearServer): the endpoints of maps, positions and trips.
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.Calendar
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class TripArea(private val server: RearServer) : Area {

    /** A GPS fix the terminal reported: [speed] in metres per second. */
    class Point(val gpsTime: Long, val latitude: Double, val longitude: Double, val speed: Double = 0.0)

    /** An event on a trip (RAPID_ACCELERATION, RAPID_DECELERATION, SHARP_TURN, ...) where and when it happened. */
    class Event(val gpsTime: Long, val latitude: Double, val longitude: Double, val type: String)

    /** One journey of a terminal, from its first point to its last. */
    class Trip(val points: List<Point>, val events: List<Event>, val startAddress: String, val stopAddress: String,
               val uuid: String = UUID.randomUUID().toString())

    /** A destination sent to a terminal. */
    class Destination(val latitude: Double, val longitude: Double, val time: Long)

    /** By terminal uuid: its trips, its last reported position, the destinations it received. */
    val journeys = mutableMapOf<String, MutableList<Trip>>()
    val positions = mutableMapOf<String, Point>()
    val destinations = mutableMapOf<String, MutableList<Destination>>()

    /** Day summaries handed out, by their statisticsUUID: the terminal and the day's first millisecond. */
    private val days = mutableMapOf<String, Pair<String, Long>>()

    fun addTrip(tuuid: String, trip: Trip) = synchronized(server) { journeys.getOrPut(tuuid) { mutableListOf() } += trip }

    fun report(tuuid: String, point: Point) = synchronized(server) { positions[tuuid] = point }

    override fun answer(c: Call): MockResponse? = with(server) {
        val s = c.segments
        when {
            // GET /api/v0/terminals/{tuuid}/trackstatistics: a summary per day (DAY) or per trip (JOURNEY)
            c.method == "GET" && s.size == 5 && s[2] == "terminals" && s[4] == "trackstatistics" -> withTerminal(c, s[3]) { t ->
                val from = c.query("startTime")?.toLongOrNull() ?: 0L
                // the app names the last day by its midnight: the whole of that day is in the range
                val to = c.query("stopTime")?.toLongOrNull()?.let { endOfDay(it) } ?: Long.MAX_VALUE
                val inRange = (journeys[t.uuid] ?: mutableListOf()).filter { it.points.first().gpsTime in from..to }
                    .sortedBy { it.points.first().gpsTime }
                val list = if (c.query("statisticsType") == "DAY") {
                    inRange.groupBy { startOfDay(it.points.first().gpsTime) }.map { (day, dayTrips) ->
                        val id = "${t.uuid}-$day"
                        days[id] = t.uuid to day
                        statistics(id, dayTrips)
                    }
                } else inRange.map { statistics(it.uuid, listOf(it)) }
                json(JsonObject().apply {
                    addProperty("totalCount", list.size)
                    add("trackStatisticsList", JsonArray().apply { list.forEach { add(it) } })
                }.toString())
            }
            // GET /api/v0/trackstatistics/{uuid}/tracks: the points and events of a trip, or of a day's trips
            c.method == "GET" && s.size == 5 && s[2] == "trackstatistics" && s[4] == "tracks" -> withUser(c.token) { user ->
                val day = days[s[3]]
                val owned = if (day != null) day.first to journeys[day.first].orEmpty().filter { startOfDay(it.points.first().gpsTime) == day.second }
                else journeys.entries.firstOrNull { e -> e.value.any { it.uuid == s[3] } }?.let { e -> e.key to e.value.filter { it.uuid == s[3] } }
                val terminal = owned?.let { o -> terminals.values.firstOrNull { it.uuid == o.first } }
                when {
                    owned == null || terminal == null -> error(404, "40401", "no such track")
                    user.phone !in terminal.members -> error(403, "30005", "not this user's terminal")
                    else -> json(JsonObject().apply {
                        add("tracks", JsonArray().apply {
                            owned.second.flatMap { it.points }.forEach { p ->
                                add(JsonObject().apply {
                                    addProperty("gpsTime", p.gpsTime)
                                    addProperty("latitude", p.latitude)
                                    addProperty("longitude", p.longitude)
                                    addProperty("speed", p.speed)
                                })
                            }
                        })
                        add("trackEvents", JsonArray().apply {
                            owned.second.flatMap { it.events }.forEach { e ->
                                add(JsonObject().apply {
                                    addProperty("gpsTime", e.gpsTime)
                                    addProperty("latitude", e.latitude)
                                    addProperty("longitude", e.longitude)
                                    addProperty("trackEvent", e.type)
                                })
                            }
                        })
                    }.toString())
                }
            }
            // GET /api/v0/terminals/{tuuid}/realtime: the terminal's last reported position
            c.method == "GET" && s.size == 5 && s[2] == "terminals" && s[4] == "realtime" -> withTerminal(c, s[3]) { t ->
                val p = positions[t.uuid] ?: return@withTerminal error(404, "40402", "the terminal has not reported a position")
                json(JsonObject().apply {
                    addProperty("gpsTime", p.gpsTime)
                    addProperty("heading", 0)
                    addProperty("latitude", p.latitude)
                    addProperty("longitude", p.longitude)
                    addProperty("runStatus", t.runStatus)
                    add("terminalImageBean", null)
                }.toString())
            }
            // POST /api/v0/terminals/{tuuid}/navigation: a destination for the terminal's navigator
            c.method == "POST" && s.size == 5 && s[2] == "terminals" && s[4] == "navigation" -> withTerminal(c, s[3]) { t ->
                val lat = c.body.get("latitude")?.asDouble
                val lng = c.body.get("longitude")?.asDouble
                if (lat == null || lng == null) error(400, "40001", "latitude and longitude are required")
                else {
                    destinations.getOrPut(t.uuid) { mutableListOf() } += Destination(lat, lng, System.currentTimeMillis())
                    json("{}")
                }
            }
            else -> null
        }
    }

    /** Answers with [then] for a terminal the caller is a member of, by its uuid. */
    private fun RearServer.withTerminal(c: Call, tuuid: String, then: (Terminal) -> MockResponse) = withUser(c.token) { user ->
        val terminal = terminals.values.firstOrNull { it.uuid == tuuid }
        when {
            terminal == null -> error(404, "40400", "no such terminal")
            user.phone !in terminal.members -> error(403, "30005", "not this user's terminal")
            else -> then(terminal)
        }
    }

    /** A TrackStatistics of [trips] taken together. */
    private fun statistics(id: String, trips: List<Trip>): JsonObject {
        val points = trips.flatMap { it.points }
        val events = trips.flatMap { it.events }
        val meters = trips.sumOf { trip -> trip.points.zipWithNext { a, b -> distance(a, b) }.sum() }
        val seconds = trips.sumOf { (it.points.last().gpsTime - it.points.first().gpsTime) / 1000 }
        return JsonObject().apply {
            addProperty("acceleratedSpeedTimes", events.count { it.type == "RAPID_ACCELERATION" })
            addProperty("averageSpeed", if (seconds > 0) meters / seconds * 3.6 else 0.0)
            addProperty("deceleratedSpeedTimes", events.count { it.type == "RAPID_DECELERATION" })
            addProperty("duration", seconds)
            addProperty("maxSpeed", (points.maxOfOrNull { it.speed } ?: 0.0) * 3.6)
            addProperty("mileage", meters / 1000)
            addProperty("startAddress", trips.first().startAddress)
            addProperty("startLatitude", points.first().latitude)
            addProperty("startLongitude", points.first().longitude)
            addProperty("startTime", points.first().gpsTime)
            addProperty("statisticsUUID", id)
            addProperty("stopAddress", trips.last().stopAddress)
            addProperty("stopLatitude", points.last().latitude)
            addProperty("stopLongitude", points.last().longitude)
            addProperty("stopTime", points.last().gpsTime)
            addProperty("turnTimes", events.count { it.type == "SHARP_TURN" })
        }
    }

    private fun distance(a: Point, b: Point): Double {
        val lat1 = Math.toRadians(a.latitude)
        val lat2 = Math.toRadians(b.latitude)
        val h = sin((lat2 - lat1) / 2).let { it * it } +
            cos(lat1) * cos(lat2) * sin(Math.toRadians(b.longitude - a.longitude) / 2).let { it * it }
        return 2 * 6371008.8 * asin(min(1.0, sqrt(h)))
    }

    private fun startOfDay(millis: Long) = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun endOfDay(millis: Long) = Calendar.getInstance().apply {
        timeInMillis = startOfDay(millis)
        add(Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis - 1
}
