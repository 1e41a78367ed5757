// Part of the server stand-in (see RearServer): the endpoints of live monitoring, cloud album, file downloads (issue 8).
package iot.chinamobile.rearview.stubs

import okhttp3.mockwebserver.MockResponse

class MediaArea(private val server: RearServer) : Area {
    override fun answer(c: Call): MockResponse? = null
}
