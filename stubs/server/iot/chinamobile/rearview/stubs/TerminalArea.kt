// Part of the server stand-in (see RearServer): the endpoints of terminals, binding, vehicles, shares (issue 5).
package iot.chinamobile.rearview.stubs

import okhttp3.mockwebserver.MockResponse

class TerminalArea(private val server: RearServer) : Area {
    override fun answer(c: Call): MockResponse? = null
}
