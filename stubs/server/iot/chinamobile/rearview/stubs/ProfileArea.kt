// Part of the server stand-in (see RearServer): the endpoints of profile, password, settings, feedback, account deletion (issue 10).
package iot.chinamobile.rearview.stubs

import okhttp3.mockwebserver.MockResponse

class ProfileArea(private val server: RearServer) : Area {
    override fun answer(c: Call): MockResponse? = null
}
