// Part of the server stand-in (see RearServer): the endpoints of terminals, binding, vehicles, shares.
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.UUID
import kotlin.random.Random

class TerminalArea(private val server: RearServer) : Area {

    /** A share of a terminal from its owner to another phone number. */
    class Share(val tuuid: String, val from: String, val to: String, var state: String = PENDING)

    /** Shares sent, oldest first. */
    val shares = mutableListOf<Share>()

    /** The signature each terminal's bind QR code carries, by IMEI (the terminal draws it on its screen). */
    val qrSigns = mutableMapOf<String, String>()

    /** The hotspot password set for each terminal, by terminal uuid. */
    val hotspotPasswords = mutableMapOf<String, String>()

    /** The verify code a terminal shows on its screen, by terminal uuid (one use). */
    val verifyCodes = mutableMapOf<String, String>()


    /** The vehicle catalogue: brand (uuid, Chinese name, name) to its models. */
    val brands = linkedMapOf(
        Triple("b-vw", "大众", "Volkswagen") to listOf("朗逸", "帕萨特", "途观"),
        Triple("b-audi", "奥迪", "Audi") to listOf("A4L", "A6L", "Q5"),
        Triple("b-byd", "比亚迪", "BYD") to listOf("汉", "唐", "秦"),
        Triple("b-toyota", "丰田", "Toyota") to listOf("卡罗拉", "凯美瑞"),
        Triple("b-honda", "本田", "Honda") to listOf("雅阁", "思域"),
        Triple("b-bmw", "宝马", "BMW") to listOf("3系", "5系", "X3")
    )

    /** The text of the QR code the terminal [imei] shows for binding: imei, timestamp and its signature. */
    fun qrText(imei: String): String {
        val sign = qrSigns.getOrPut(imei) { UUID.randomUUID().toString().replace("-", "") }
        return "imei=$imei&timestamp=${System.currentTimeMillis()}&sign=$sign"
    }

    private fun byUuid(tuuid: String) = server.terminals.values.firstOrNull { it.uuid == tuuid }

    override fun answer(c: Call): MockResponse? = with(server) {
        val s = c.segments
        val post = c.method == "POST"
        val get = c.method == "GET"
        when {
            // GET /api/v0/terminals?imei=: the terminals whose IMEI holds the one asked for
            get && c.path == "/api/v0/terminals" -> withUser(c.token) { user ->
                val imei = c.query("imei") ?: ""
                val found = terminals.values.filter { imei.isNotEmpty() && it.imei.contains(imei) }
                json(JsonObject().apply {
                    add("terminals", JsonArray().apply {
                        found.forEach { t -> add(t.json(user.phone).apply { addProperty("status", if (t.members.isEmpty()) "UNBIND" else "BIND") }) }
                    })
                    addProperty("totalCount", found.size)
                }.toString())
            }
            // POST /api/v0/users/{uuid}/terminals/{tuuid}: bind, signed by the terminal's QR code or (typed IMEI) unsigned
            post && s.size == 6 && s[2] == "users" && s[4] == "terminals" -> withUser(c.token) { user ->
                val t = byUuid(s[5])
                val sign = c.body.text("signature")
                when {
                    s[3] != user.uuid -> error(403, "30005", "not this user")
                    t == null -> error(404, "30018", "no such terminal")
                    user.phone in t.members -> error(400, "30029", "already bound by this user")
                    t.members.isNotEmpty() -> error(400, "30039", "bound to another user")
                    sign.isNotEmpty() && sign != qrSigns[t.imei] -> error(400, "30118", "wrong QR code signature")
                    else -> {
                        t.members += user.phone
                        json("{}")
                    }
                }
            }
            // POST /api/v0/users/{uuid}/terminals/{tuuid}/delete: a user leaves, or the owner removes a member
            post && s.size == 7 && s[2] == "users" && s[4] == "terminals" && s[6] == "delete" -> withUser(c.token) { user ->
                val t = byUuid(s[5])
                val gone = users.values.firstOrNull { it.uuid == s[3] }
                when {
                    t == null -> error(404, "30018", "no such terminal")
                    gone == null || gone.phone !in t.members -> error(404, "30006", "no such member")
                    gone != user && t.members.first() != user.phone -> error(403, "30027", "only the owner removes members")
                    gone.phone == t.members.first() -> {
                        // the owner unbinds: the terminal is free again
                        t.members.clear()
                        t.notes.clear()
                        t.vehicle = null
                        shares.removeAll { it.tuuid == t.uuid }
                        json("{}")
                    }
                    else -> {
                        t.members -= gone.phone
                        t.notes -= gone.phone
                        json("{}")
                    }
                }
            }
            // POST /api/v0/users/{uuid}/terminals/{tuuid}/update: the user's note
            post && s.size == 7 && s[2] == "users" && s[4] == "terminals" && s[6] == "update" -> withUser(c.token) { user ->
                val t = byUuid(s[5])
                when {
                    s[3] != user.uuid -> error(403, "30005", "not this user")
                    t == null || user.phone !in t.members -> error(404, "30018", "no such terminal")
                    else -> {
                        t.notes[user.phone] = c.body.text("nickname")
                        json("{}")
                    }
                }
            }
            // GET /api/v0/terminals/share-receive: the shares waiting for this user
            get && c.path == "/api/v0/terminals/share-receive" -> withUser(c.token) { user ->
                val pending = shares.filter { it.to == user.phone && it.state == PENDING }
                json(JsonObject().apply {
                    addProperty("count", pending.size)
                    add("userTerminalBeans", JsonArray().apply {
                        pending.forEach { share ->
                            add(JsonObject().apply {
                                add("terminalBean", byUuid(share.tuuid)!!.json(user.phone))
                                add("userBean", userJson(users.getValue(share.from)))
                            })
                        }
                    })
                }.toString())
            }
            // GET /api/v0/vehicles/brands and /api/v0/vehicles/brands/{uuid}/models
            get && c.path == "/api/v0/vehicles/brands" -> withUser(c.token) {
                json(JsonObject().apply {
                    add("vehicleBrands", JsonArray().apply {
                        brands.keys.forEach { (uuid, cn, en) ->
                            add(JsonObject().apply {
                                addProperty("brandUUID", uuid)
                                addProperty("brandNameCN", cn)
                                addProperty("brandName", en)
                                addProperty("brandCountryCN", "")
                                addProperty("brandCountryEN", "")
                                addProperty("imageUrl", "")
                            })
                        }
                    })
                }.toString())
            }
            get && s.size == 6 && s[2] == "vehicles" && s[3] == "brands" && s[5] == "models" -> withUser(c.token) {
                val models = brands.entries.firstOrNull { it.key.first == s[4] }?.value
                if (models == null) error(404, "30024", "no such brand")
                else json(JsonObject().apply {
                    add("vehicleModelBeans", JsonArray().apply {
                        models.forEach { name -> add(JsonObject().apply { addProperty("modelName", name); addProperty("modelLogoUrl", "") }) }
                    })
                }.toString())
            }
            // POST /api/v0/terminals/{tuuid}/users/{uuid}/master: the code the terminal showed makes the user its owner
            post && s.size == 7 && s[2] == "terminals" && s[4] == "users" && s[6] == "master" -> {
                val t = byUuid(s[3])
                val user = users.values.firstOrNull { it.uuid == s[5] }
                when {
                    t == null -> error(404, "30018", "no such terminal")
                    user == null || user.phone !in t.members -> error(403, "30027", "not a member of this terminal")
                    c.body.text("verifyCode").isEmpty() || verifyCodes[t.uuid] != c.body.text("verifyCode") -> error(400, "30010", "wrong verify code")
                    else -> {
                        verifyCodes.remove(t.uuid)
                        t.members -= user.phone
                        t.members.add(0, user.phone)
                        json("{}")
                    }
                }
            }
            post && s.size == 5 && s[2] == "terminals" -> terminalPost(c, s[3], s[4])
            get && s.size == 5 && s[2] == "terminals" && s[4] == "users" -> withUser(c.token) { user ->
                val t = byUuid(s[3])
                if (t == null || user.phone !in t.members) error(404, "30018", "no such terminal")
                else json(JsonObject().apply {
                    add("userBeans", JsonArray().apply {
                        t.members.forEachIndexed { i, phone ->
                            add(userJson(users.getValue(phone)).apply { addProperty("masterPermission", if (i == 0) 1 else 0) })
                        }
                    })
                }.toString())
            }
            else -> null
        }
    }

    /** POST /api/v0/terminals/{tuuid}/{action}: the terminal's own settings, vehicle and shares. */
    private fun terminalPost(c: Call, tuuid: String, action: String): MockResponse? = with(server) {
        val t = byUuid(tuuid)
        when (action) {
            // the terminal draws a new code on its screen for whoever stands at it (asked without a token)
            "verifycode" -> if (t == null) error(404, "30018", "no such terminal") else {
                val code = Random.nextInt(0, 1_000_000).toString().padStart(6, '0')
                verifyCodes[t.uuid] = code
                println("RearServer: terminal ${t.imei} shows verify code $code")
                json("{}")
            }
            "configure" -> withUser(c.token) { user ->
                val pwd = c.body.text("wifiPwd")
                when {
                    t == null || user.phone !in t.members -> error(404, "30018", "no such terminal")
                    pwd.length !in 8..16 -> error(400, "30056", "hotspot password must be 8 to 16 characters")
                    else -> {
                        hotspotPasswords[t.uuid] = pwd
                        json("{}")
                    }
                }
            }
            "vehicles" -> withUser(c.token) { user ->
                val sn = c.body.text("travelIdImageSN")
                when {
                    t == null || user.phone !in t.members -> error(404, "30018", "no such terminal")
                    t.members.first() != user.phone -> error(403, "30027", "only the owner sets the vehicle")
                    sn.isNotEmpty() && sn !in server.images -> error(400, "30009", "no such image")
                    else -> {
                        val old = t.vehicle
                        fun pick(name: String) = c.body.get(name)?.takeIf { !it.isJsonNull } ?: old?.get(name)
                        t.vehicle = JsonObject().apply {
                            add("brandName", pick("brandName"))
                            addProperty("brandImageUrl", "")
                            add("modelName", pick("modelName"))
                            add("seriesName", pick("seriesName"))
                            add("plate", pick("plate"))
                            add("vin", pick("vin"))
                            addProperty("purchaseDate", pick("purchaseDate")?.asLong ?: 0L)
                            addProperty("examinedDate", pick("examinedDate")?.asLong ?: 0L)
                            if (sn.isNotEmpty()) addProperty("travelIdUrl", server.imageUrl(sn)) else add("travelIdUrl", old?.get("travelIdUrl"))
                        }
                        json("{}")
                    }
                }
            }
            "share" -> withUser(c.token) { user ->
                val to = users[c.body.text("userUnique")]
                when {
                    t == null || user.phone !in t.members -> error(404, "30018", "no such terminal")
                    t.members.first() != user.phone -> error(403, "30027", "only the owner shares")
                    to == null -> error(404, "30006", "no user with this phone number")
                    to.phone in t.members || shares.any { it.tuuid == t.uuid && it.to == to.phone && it.state == PENDING } ->
                        error(400, "30159", "already shared with this user")
                    t.members.size >= 5 -> error(400, "30028", "at most 5 users")
                    else -> {
                        shares += Share(t.uuid, user.phone, to.phone)
                        json("{}")
                    }
                }
            }
            "share-confirm" -> withUser(c.token) { user ->
                val share = shares.lastOrNull { it.tuuid == tuuid && it.to == user.phone && it.state == PENDING }
                when {
                    t == null || share == null -> error(404, "30024", "no share of this terminal waits for this user")
                    c.body.get("receive")?.asBoolean == true -> {
                        share.state = ACCEPTED
                        t.members += user.phone
                        json("{}")
                    }
                    else -> {
                        share.state = IGNORED
                        json("{}")
                    }
                }
            }
            else -> null
        }
    }

    companion object {
        const val PENDING = "PENDING"
        const val ACCEPTED = "ACCEPTED"
        const val IGNORED = "IGNORED"
        const val TRAVEL_ID = "TRAVEL_ID"
    }
}
