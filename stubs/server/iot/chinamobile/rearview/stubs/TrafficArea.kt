// Part of the server stand-in (see RearServer): the endpoints of ETC records, data plans (issue 9).
package iot.chinamobile.rearview.stubs

import okhttp3.mockwebserver.MockResponse

class TrafficArea(private val server: RearServer) : Area {
    override fun answer(c: Call): MockResponse? = null
}
