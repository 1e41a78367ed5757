// Part of the server stand-in (see RearServer): the endpoints of ETC records, data plans.
// The REST server's ETC card and trades and the SIM cards' plans, packages and orders; the data-plan
// platform's app token (TrafficApi) and its portal and pay pages; the bank-card lookup (TrafficApi
// validateCardInfo). Nothing here pays an order: an order stays unpaid until a test calls [pay].
package iot.chinamobile.rearview.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class TrafficArea(private val server: RearServer) : Area {

    /** One ETC trade of a terminal's card; [type] is SAVE_MONEY, CONSUMPTION or COMPOUND_CONSUMPTION. */
    class Trade(val address: String, val amount: Double, val type: String, val time: Long,
                val serial: String = UUID.randomUUID().toString().replace("-", "").take(16))

    /** A package the platform sells; [type] MONTH or OVERLAY, [flowValue] in M, [price] in fen, [days] of use. */
    class FlowPackage(val name: String, val type: String, val flowValue: Int, val price: Int, val days: Int,
                      val uuid: String = UUID.randomUUID().toString())

    /** An order of [pack] for the SIM [iccid]: WAIT_PAY until paid; paid, it waits for activation (HANDLE_FAILED); activated, HANDLE_SUCCESS. */
    class Order(val iccid: String, val pack: FlowPackage, val payType: String, val uuid: String = UUID.randomUUID().toString()) {
        var status = "WAIT_PAY"
        var payTime = 0L
        val tradeNo = "T" + System.currentTimeMillis() + uuid.take(4)
        var start: Long = 0
    }

    /** ETC card numbers and trades, by terminal uuid. */
    val etcCards = mutableMapOf<String, String>()
    val etcTrades = mutableMapOf<String, MutableList<Trade>>()

    /** The packages on sale, and every order, oldest first. */
    val packages = mutableListOf(
        FlowPackage("1G monthly", "MONTH", 1024, 1000, 30),
        FlowPackage("500M for 7 days", "OVERLAY", 500, 500, 7),
        FlowPackage("3G for 3 months", "MONTH", 3072, 3000, 90))
    val orders = mutableListOf<Order>()

    /** Portal tokens the platform handed out, to the ICCID they open. */
    val portalTokens = mutableMapOf<String, String>()

    /** Bank codes by card-number prefix, as the card lookup's BIN table. */
    private val bins = mapOf("622588" to "CMB", "621700" to "CCB", "622202" to "ICBC", "621661" to "BOC", "622848" to "ABC")

    /** Gives the terminal [tuuid] an ETC card with [trades]. */
    fun addEtcCard(tuuid: String, cardNumber: String, trades: List<Trade>) = synchronized(server) {
        etcCards[tuuid] = cardNumber
        etcTrades[tuuid] = trades.toMutableList()
    }

    /** An order placed earlier for the SIM [iccid], unpaid. */
    fun addOrder(iccid: String, pack: FlowPackage) = synchronized(server) { Order(iccid, pack, "ALIPAY").also { orders += it } }

    /** What the pay server records when the user pays order [uuid]: paid, waiting for activation. Only tests call it. */
    fun pay(uuid: String) = synchronized(server) {
        orders.first { it.uuid == uuid }.apply {
            status = "HANDLE_FAILED"
            payTime = System.currentTimeMillis()
        }
    }

    private fun simcard(iccid: String) = server.terminals.values.mapNotNull { it.simcard }
        .firstOrNull { it.get("iccid")?.takeIf { i -> !i.isJsonNull }?.asString == iccid }

    override fun answer(c: Call): MockResponse? = with(server) {
        val s = c.segments
        when {
            // ETC: GET /api/v0/terminals/{tuuid}/etc-card and /etc-trade
            c.method == "GET" && s.size == 5 && s[2] == "terminals" && s[4] == "etc-card" -> withUser(c.token) {
                json(JsonObject().apply {
                    add("etcCardBean", etcCards[s[3]]?.let { number ->
                        JsonObject().apply {
                            addProperty("cardNumber", number)
                            addProperty("etcCardStatus", "NORMAL")
                            addProperty("etcCardType", "DEBIT")
                            addProperty("etcLabelStatus", "NORMAL")
                            addProperty("plateNumber", terminals.values.firstOrNull { it.uuid == s[3] }?.vehicle?.text("plateNumber"))
                            addProperty("terminalUUID", s[3])
                            addProperty("uploadTime", System.currentTimeMillis())
                        }
                    })
                }.toString())
            }
            c.method == "GET" && s.size == 5 && s[2] == "terminals" && s[4] == "etc-trade" -> withUser(c.token) {
                val all = etcTrades[s[3]].orEmpty().sortedByDescending { it.time }
                json(JsonObject().apply {
                    add("etcTradeList", JsonArray().apply { page(all, c).forEach { add(tradeJson(s[3], it)) } })
                    addProperty("totalCount", all.size)
                }.toString())
            }
            // the bank-card lookup: the bank from the card number's prefix
            c.call == "GET /validateAndCacheCardInfo.json" -> {
                val number = c.query("cardNo") ?: ""
                // Only these five prefixes are known here, and every match is reported as a debit
                // card ("DC"). Alipay's public card-info lookup, which this answer imitates, knows
                // far more card BINs and reports credit cards as "CC". So a number the real
                // service accepts can come back here as CARD_BIN_NOT_MATCH with validated false.
                val bank = bins.entries.firstOrNull { number.startsWith(it.key) }?.value
                json(JsonObject().apply {
                    addProperty("bank", bank)
                    addProperty("cardType", if (bank != null) "DC" else null)
                    addProperty("key", number)
                    add("messages", JsonArray().apply {
                        if (bank == null) add(JsonObject().apply {
                            addProperty("errorCodes", "CARD_BIN_NOT_MATCH")
                            addProperty("name", "cardNo")
                        })
                    })
                    addProperty("stat", "ok")
                    addProperty("validated", bank != null)
                }.toString())
            }
            // the data-plan platform: a portal token for a known SIM
            c.call == "GET /v0/getAppAuth" -> {
                val iccid = c.query("iccid") ?: ""
                if (simcard(iccid) == null) json("""{"status":1,"msg":"no such card: $iccid","data":null}""")
                else {
                    val token = UUID.randomUUID().toString().replace("-", "")
                    portalTokens[token] = iccid
                    json(JsonObject().apply {
                        addProperty("status", 0)
                        addProperty("msg", "ok")
                        add("data", JsonObject().apply { addProperty("token", token) })
                    }.toString())
                }
            }
            // the portal's page and the H5 pay page: each only offers the pay links
            c.call == "GET /" || c.call == "GET /pay/h5" -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><a href=\"alipays://platformapi/startApp?appId=20000067\">Alipay</a>" +
                    " <a href=\"weixin://wap/pay?prepayid=${c.query("orderCode") ?: ""}\">WeChat Pay</a></body></html>")
            // SIM plans: GET /api/v0/flowcards/{iccid}/flowinfos, flowpackages, floworders-history; POST floworders
            s.size == 5 && s[2] == "flowcards" -> withUser(c.token) {
                val iccid = s[3]
                val sim = simcard(iccid)
                when {
                    sim == null -> error(404, "60001", "no such flow card")
                    c.method == "GET" && s[4] == "flowinfos" -> json(JsonObject().apply {
                        add("packageDetails", JsonArray().apply {
                            add(plan("base", "MONTH", sim.get("totalFlowSize")?.asInt ?: 0,
                                (sim.get("totalFlowSize")?.asInt ?: 0) - (sim.get("usedFlowSize")?.asInt ?: 0), 0.0, 30, 0L))
                            orders.filter { it.iccid == iccid && it.status == "HANDLE_SUCCESS" }.forEach {
                                add(plan(it.uuid, it.pack.type, it.pack.flowValue, it.pack.flowValue, it.pack.price / 100.0, it.pack.days, it.start))
                            }
                        })
                    }.toString())
                    c.method == "GET" && s[4] == "flowpackages" -> json(JsonObject().apply {
                        add("flowPackages", JsonArray().apply { packages.forEachIndexed { i, p -> add(packageJson(i, p)) } })
                        addProperty("totalCount", packages.size)
                    }.toString())
                    c.method == "GET" && s[4] == "floworders-history" -> {
                        val mine = orders.filter { it.iccid == iccid }.reversed()
                        json(JsonObject().apply {
                            add("flowOrders", JsonArray().apply { page(mine, c).forEach { add(orderJson(it)) } })
                            addProperty("totalCount", mine.size)
                        }.toString())
                    }
                    c.method == "POST" && s[4] == "floworders" -> {
                        val pack = packages.firstOrNull { it.uuid == c.body.text("flowPackageUUID") }
                        if (pack == null) error(400, "60002", "no such flow package")
                        else {
                            val order = Order(iccid, pack, c.body.text("payType")).also { orders += it }
                            json(JsonObject().apply {
                                addProperty("flowOrderType", "JIMI")
                                addProperty("flowOrderUUID", order.uuid)
                                add("jmPayAppOrder", JsonObject().apply {
                                    addProperty("appKey", "stand-in")
                                    addProperty("method", "pay")
                                    addProperty("orderCode", order.tradeNo)
                                    addProperty("payH5Url", url() + "pay/h5")
                                    addProperty("payType", order.payType)
                                    addProperty("projectCode", "rearview")
                                    addProperty("returnUrl", url() + "pay/return")
                                    addProperty("sign", "")
                                    addProperty("spbillCreateIp", "127.0.0.1")
                                    addProperty("token", c.token)
                                })
                            }.toString())
                        }
                    }
                    else -> error(404, "40400", "no such endpoint: ${c.call}")
                }
            }
            // GET /api/v0/floworders/{uuid}/info; POST /api/v0/floworders/{uuid}/active
            s.size == 5 && s[2] == "floworders" -> withUser(c.token) {
                val order = orders.firstOrNull { it.uuid == s[3] }
                when {
                    order == null -> error(404, "60003", "no such flow order")
                    c.method == "GET" && s[4] == "info" -> json(JsonObject().apply {
                        add("flowOrder", orderJson(order))
                        add("packageDetailBean", if (order.status == "HANDLE_SUCCESS")
                            plan(order.uuid, order.pack.type, order.pack.flowValue, order.pack.flowValue, order.pack.price / 100.0, order.pack.days, order.start)
                        else null)
                    }.toString())
                    c.method == "POST" && s[4] == "active" -> when (order.status) {
                        "HANDLE_FAILED" -> {
                            order.status = "HANDLE_SUCCESS"
                            order.start = System.currentTimeMillis()
                            json("{}")
                        }
                        "HANDLE_SUCCESS" -> error(400, "60005", "the order is already active")
                        else -> error(400, "60004", "the order is not paid")
                    }
                    else -> error(404, "40400", "no such endpoint: ${c.call}")
                }
            }
            else -> null
        }
    }

    private fun <T> page(all: List<T>, c: Call): List<T> {
        val page = c.query("currentPage")?.toIntOrNull() ?: 1
        val size = c.query("pageSize")?.toIntOrNull() ?: 10
        return all.drop((page - 1) * size).take(size)
    }

    private fun tradeJson(tuuid: String, t: Trade) = JsonObject().apply {
        addProperty("address", t.address)
        addProperty("etcTradeInfoId", t.serial)
        addProperty("onLineTradeSerial", t.serial)
        addProperty("overdraftLimit", 0.0)
        addProperty("terminalCode", server.terminals.values.firstOrNull { it.uuid == tuuid }?.imei)
        addProperty("terminalUUID", tuuid)
        addProperty("tradeAmount", t.amount)
        addProperty("tradeTime", t.time)
        addProperty("tradeType", t.type)
        addProperty("uploadTime", t.time)
    }

    private fun packageJson(id: Int, p: FlowPackage) = JsonObject().apply {
        addProperty("createTime", 0)
        addProperty("effectiveDuration", p.days)
        addProperty("flowProviderName", "stand-in")
        addProperty("flowValue", p.flowValue)
        addProperty("id", id)
        addProperty("name", p.name)
        addProperty("price", p.price)
        addProperty("status", "ON_SALE")
        addProperty("type", p.type)
        addProperty("uuid", p.uuid)
    }

    private fun orderJson(o: Order) = JsonObject().apply {
        addProperty("status", o.status)
        addProperty("flowPackageEffectiveDuration", o.pack.days)
        addProperty("flowPackageFlowValue", o.pack.flowValue)
        addProperty("flowPackageName", o.pack.name)
        addProperty("flowPackageType", o.pack.type)
        addProperty("flowPackageUUID", o.pack.uuid)
        addProperty("iccid", o.iccid)
        addProperty("payTime", o.payTime)
        addProperty("payType", o.payType)
        addProperty("totalFee", o.pack.price)
        addProperty("tradeNo", o.tradeNo)
        addProperty("uuid", o.uuid)
    }

    /** A PackageDetail: [total] and [left] in M, from [start] for [days]. */
    private fun plan(id: String, type: String, total: Int, left: Int, price: Double, days: Int, start: Long) = JsonObject().apply {
        val day = SimpleDateFormat("yyyy-MM-dd")
        val from = if (start > 0) start else System.currentTimeMillis()
        val to = from + days * 86_400_000L
        addProperty("startTime", day.format(Date(from)))
        addProperty("endTime", day.format(Date(to)))
        addProperty("expiryDate", day.format(Date(to)))
        addProperty("packageId", id)
        addProperty("packageType", type)
        addProperty("period", if (type == "MONTH") days / 30 else days)
        addProperty("periodUnit", if (type == "MONTH") "MONTH" else "DAY")
        addProperty("price", price)
        addProperty("remFlow", left)
        addProperty("totalFlow", total)
    }
}
