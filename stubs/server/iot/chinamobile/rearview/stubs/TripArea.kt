// Part of the server stand-in (see RearServer): the endpoints of maps, positions and trips (issue 6).
package iot.chinamobile.rearview.stubs

import okhttp3.mockwebserver.MockResponse

class TripArea(private val server: RearServer) : Area {
    override fun answer(c: Call): MockResponse? = with(server) {
        val s = c.segments
        when {
            // GET /api/v0/terminals/{tuuid}/trackstatistics: no trips are recorded
            c.method == "GET" && s.size == 5 && s[2] == "terminals" && s[4] == "trackstatistics" ->
                withUser(c.token) { json("""{"totalCount":0,"trackStatisticsList":[]}""") }
            else -> null
        }
    }
}
