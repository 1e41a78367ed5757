// Part of the server stand-in (see RearServer): the endpoints of Home, push and the message centre (issue 4).
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

class HomeArea(private val server: RearServer) : Area {
    override fun answer(c: Call): MockResponse? = with(server) {
        when (c.call) {
            "GET /api/v0/pushmessages/count-unread" -> withUser(c.token) {
                // no push messages are kept, so none is unread
                json(JsonObject().apply {
                    add("unReadPushMessageBean", JsonObject().apply {
                        listOf("etcUnReadCount", "terminalShareUnReadCount", "terminalWarningUnReadCount", "totalUnReadCount")
                            .forEach { addProperty(it, 0) }
                    })
                }.toString())
            }
            "GET /api/v0/app-chama" -> json(JsonObject().apply {
                // the plug-in code switch is closed: the app carries on to its own pages
                add("appChamaBean", JsonObject().apply {
                    addProperty("androidUrl", "")
                    addProperty("androidVersion", c.query("version") ?: "")
                    addProperty("iosVersion", "")
                    addProperty("iostUrl", "")
                    addProperty("open", false)
                })
            }.toString())
            else -> null
        }
    }
}
