// Part of the server stand-in (see RearServer): the endpoints of profile, password, settings, feedback, account deletion.
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

class ProfileArea(private val server: RearServer) : Area {

    /** What a user changed in their profile; null where they kept the default. */
    class Profile(var nickName: String? = null, var gender: String? = null, var headImageSN: String? = null)

    /** Profiles by phone number. */
    val profiles = mutableMapOf<String, Profile>()

    /** Feedback received: the sender's phone, the contact given, the text. */
    val feedback = mutableListOf<Triple<String, String, String>>()

    /** The update package the update server offers for download (a small file of its own). */
    var updatePackage: ByteArray = ByteArray(256 * 1024) { (it % 251).toByte() }

    /** Adds [user]'s profile changes to the user JSON the server answers with (see RearServer.userJson). */
    fun fill(user: RearServer.User, json: JsonObject) {
        val profile = profiles[user.phone] ?: return
        profile.nickName?.let { json.addProperty("nickName", it) }
        profile.gender?.let { json.addProperty("gender", it) }
        profile.headImageSN?.let { sn ->
            json.add("userHeadImages", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("imageSN", sn)
                    addProperty("imageType", AVATAR)
                    addProperty("url", server.imageUrl(sn))
                    addProperty("width", 200)
                    addProperty("height", 200)
                })
            })
        }
    }

    override fun answer(c: Call): MockResponse? = with(server) {
        val s = c.segments
        when {
            c.call == "POST /api/v0/users/modify-password" -> withUser(c.token) { user ->
                when {
                    c.body.text("userUUID") != user.uuid -> error(403, "30005", "not this user")
                    c.body.text("originPassword") != user.password -> error(400, "80001", "wrong original password")
                    else -> {
                        user.password = c.body.text("newPassword")
                        json("{}")
                    }
                }
            }
            // as the app spells it; asked without a token, so the password stands for the user
            c.call == "POST /api/v0/users/destory" -> {
                val user = users[c.body.text("phoneNumber")]
                if (user?.password == null || user.password != c.body.text("password")) error(400, "80001", "wrong phone number or password")
                else {
                    users.remove(user.phone)
                    tokens.values.removeAll { it == user.phone }
                    profiles.remove(user.phone)
                    json("{}")
                }
            }
            // POST /api/v0/users/{uuid}/feedback
            c.method == "POST" && s.size == 5 && s[2] == "users" && s[4] == "feedback" -> withUser(c.token) { user ->
                when {
                    s[3] != user.uuid -> error(403, "30005", "not this user")
                    c.body.text("content").isBlank() -> error(400, "40003", "content is empty")
                    else -> {
                        feedback += Triple(user.phone, c.body.text("contact"), c.body.text("content"))
                        json("{}")
                    }
                }
            }
            // POST /api/v0/users/{uuid}: the profile's changed fields
            c.method == "POST" && s.size == 4 && s[2] == "users" -> withUser(c.token) { user ->
                if (s[3] != user.uuid) return@withUser error(403, "30005", "not this user")
                val sn = c.body.text("userHeadImageSN")
                if (sn.isNotEmpty() && sn !in server.images) return@withUser error(400, "40004", "no such image")
                val profile = profiles.getOrPut(user.phone) { Profile() }
                c.body.text("nickName").takeIf { it.isNotEmpty() }?.let { profile.nickName = it }
                c.body.text("gender").takeIf { it.isNotEmpty() }?.let { profile.gender = it }
                sn.takeIf { it.isNotEmpty() }?.let { profile.headImageSN = it }
                json(JsonObject().apply { add("user", userJson(user).also { fill(user, it) }) }.toString())
            }
            // the update server's package, as versionCheck names it
            c.method == "GET" && s.size == 2 && s[0] == "download" ->
                MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(updatePackage))
            // the help address (AppConfig "help" setting, which applySettings points here)
            c.call == "GET /help" -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>Help</h1><p>Bind a rear-view mirror from the mirror tab, then see its trips, " +
                        "media and data plan from Home.</p></body></html>")
            else -> null
        }
    }

    companion object {
        /** The image type the app uploads an avatar under. */
        const val AVATAR = "USER_HEAD"
    }
}
