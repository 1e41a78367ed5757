/*
 * Robolectric tests of ETC trade records and data-plan screens. Each seeds a user, terminals and
 * the fake server's traffic area, then drives Home and the screens it starts. Payment is played
 * out by handing pay-scheme URLs to the WebView's client and registering an installed package; the
 * app pays nothing, and a paid order exists only when the test calls the server itself. Helpers at
 * the end find lists in a window's view tree, lay them out at a fixed size so rows exist, and
 * build a SIM record for a terminal.
 */
package iot.chinamobile.rearview

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.gson.JsonObject
import iot.chinamobile.rearview.stubs.TrafficArea
import iot.chinamobile.rearview.ui.activity.EtcTradeDetailActivity
import iot.chinamobile.rearview.ui.activity.EtcTradeHistoryActivity
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.traffic.ActivieResultActivity
import iot.chinamobile.rearview.ui.activity.traffic.ActivingActivity
import iot.chinamobile.rearview.ui.activity.traffic.MyTrafficInfoActivity
import iot.chinamobile.rearview.ui.activity.traffic.MyTrafficSelectActivity
import iot.chinamobile.rearview.ui.activity.traffic.OrderDetailActivity
import iot.chinamobile.rearview.ui.activity.traffic.OrderPayActivity
import iot.chinamobile.rearview.ui.activity.traffic.TrafficH5PayActivity
import iot.chinamobile.rearview.ui.activity.traffic.TrafficInWebActivity
import iot.chinamobile.rearview.ui.fragment.HomeMineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.TerminalManager

/** ETC records from the rear-view tab, and data plans through the web portal and in the app. */
@RunWith(RobolectricTestRunner::class)
class TrafficTest : AppTest() {

    @Test
    fun etcRecordsShowTheCardItsBankAndTradesThenATradesDetail() {
        val phone = "13900000091"
        server.addUser(phone, "Abc12345")
        // A terminal with the single feature ETC_TRADE, owned by the test's user.
        val car = server.addTerminal("860000000000091", "HR01", listOf("ETC_TRADE"), phone)
        // Twelve trades: two named ones and ten toll trades timed 1_600_000_000_000 minus 1 to 10,
        // all earlier than the named two.
        server.traffic.addEtcCard(car.uuid, "6225881234567890", listOf(
            TrafficArea.Trade("G4 Toll Station A", 35.5, "CONSUMPTION", 1_700_000_000_000),
            TrafficArea.Trade("Service Centre", 200.0, "SAVE_MONEY", 1_700_000_100_000)) +
            (1..10).map { TrafficArea.Trade("Toll Station $it", 10.0, "CONSUMPTION", 1_600_000_000_000 - it) })
        val home = startAtHome(phone)
        home.findViewById<ViewGroup>(R.id.main_Group).getChildAt(1).performClick()
        idle(200)
        click(home, R.id.etcBtn)
        val history = build(EtcTradeHistoryActivity::class.java, await(EtcTradeHistoryActivity::class.java))
        waitFor({ texts(history) }) { texts(history).containsAll(listOf("招商银行", "-35.5", "+200.0")) }
        // The card number shows only its last three digits, 890, behind masks.
        assertTrue(texts(history).contains("****  ****  ****  *890"))
        // The card lookup must have reached the server.
        assertTrue(server.calls.contains("GET /validateAndCacheCardInfo.json"))
        // the first page holds ten trades; pulling up loads the other two
        val trades = history.findViewById<RecyclerView>(R.id.etcTrades)
        // Page one holds ten of the twelve trades.
        assertEquals(10, trades.adapter!!.itemCount)
        // Scrolls to row 9, the last row of page one, before pulling up on mFresh.
        trades.scrollToPosition(9)
        idle(100)
        pull(history.findViewById(R.id.mFresh), -1f)
        waitFor { trades.adapter!!.itemCount == 12 }

        // Row 1 opens a detail whose texts match the 35.5 consumption at G4 Toll Station A.
        rowAt(history, R.id.etcTrades, 1).performClick()
        val detail = build(EtcTradeDetailActivity::class.java, await(EtcTradeDetailActivity::class.java))
        assertTrue(texts(detail).containsAll(listOf("消费成功", "35.5", "G4 Toll Station A", car.imei)))
    }

    @Test
    fun thePortalOpensWithItsTokenForATerminalWithASimAndItsPayLinksEndUnpaid() {
        val phone = "13900000092"
        server.addUser(phone, "Abc12345")
        // Two terminals told apart by nickname; only the second has a SIM record.
        server.addTerminal("860000000000092", "HR01", listOf(), phone).apply { nickname = "No SIM" }
        server.addTerminal("860000000000093", "HR05", listOf(), phone).apply { nickname = "With SIM"; simcard = sim("898600000000000093") }
        val home = startAtHome(phone)
        home.findViewById<ViewGroup>(R.id.main_Group).getChildAt(2).performClick()
        idle(100)
        // HomeMineFragment is one instance per process: its view may sit in an earlier Home's pager
        assertTrue(home.supportFragmentManager.fragments.filterIsInstance<HomeMineFragment>().single().view!!.findViewById<View>(R.id.root_my_traffic).performClick())
        val select = build(MyTrafficSelectActivity::class.java, await(MyTrafficSelectActivity::class.java))
        waitFor { (list(select).adapter?.itemCount ?: 0) == 2 }
        row(select, "No SIM").performClick()
        // A terminal with no SIM gives the no-flow-info toast instead of a screen.
        assertEquals(app.getString(R.string.no_flowinfo), ShadowToast.getTextOfLatestToast())

        row(select, "With SIM").performClick()
        val web = build(TrafficInWebActivity::class.java, await(TrafficInWebActivity::class.java))
        val page = web.findViewById<WebView>(R.id.webTraffic)
        // single() requires exactly one portal token issued for this ICCID.
        val token = server.traffic.portalTokens.entries.single { it.value == "898600000000000093" }.key
        // The portal opens at the server URL with the token after #/home.
        assertEquals(server.url() + "#/home?accessToken=" + token, shadowOf(page).lastLoadedUrl)

        // the page's pay links: no Alipay app here; WeChat's link goes to the WeChat app, and nothing is paid
        val client = shadowOf(page).webViewClient
        // false with a toast: no installed app handles the alipays link.
        assertFalse(client.shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?appId=20000067"))
        assertEquals(app.getString(R.string.no_alipay), ShadowToast.getTextOfLatestToast())
        // Registering the package lets the weixin link go out as an activity start with that URL
        // as data.
        installWeChat()
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"))
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(app).nextStartedActivity.dataString)
        // These links create no order on the server.
        assertTrue(server.traffic.orders.isEmpty())
    }

    @Test
    fun inTheAppThePlanIsShownAPackageBoughtEndsUnpaidAndItsOrderCantBeActivated() {
        val (info, phone) = trafficInfo("13900000094", "898600000000000094")
        waitFor { list(info, R.id.rv_packages).adapter?.itemCount == 2 } // its header and the SIM's plan

        // buy tab: a package, the pay screen, the pay page, back from WeChat
        info.findViewById<ViewPager>(R.id.traffic_pager).currentItem = 1
        idle(200)
        // The buy list has one row for each package the server offers.
        waitFor { list(info, R.id.traffic_buy_recycler).adapter?.itemCount == server.traffic.packages.size }
        rowAt(info, R.id.traffic_buy_recycler, 0).performClick()
        val pay = build(OrderPayActivity::class.java, await(OrderPayActivity::class.java))
        assertTrue(texts(pay).contains("898600000000000094"))
        click(pay, R.id.btn_payNow)
        // Built with its own controller so the test can pause and resume it later.
        val h5 = Robolectric.buildActivity(TrafficH5PayActivity::class.java, await(TrafficH5PayActivity::class.java)).setup()
        // Tapping pay now created exactly one order.
        val order = server.traffic.orders.single()
        val page = h5.get().findViewById<WebView>(R.id.webTraffic)
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith(server.url() + "pay/h5?"))
        installWeChat()
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=2"))
        // Pausing then resuming stands for leaving for the pay app and coming back, which leads to
        // the result screen.
        h5.pause().resume()
        val result = build(ActivieResultActivity::class.java, await(ActivieResultActivity::class.java))
        // Gives the result screen six seconds of its timed work before its text is checked.
        idle(6000)
        waitFor({ texts(result) }) { texts(result).contains(app.getString(R.string.buyTraffic_fail)) }
        // The order stays WAIT_PAY, as nothing was paid.
        assertEquals("WAIT_PAY", order.status)

        // order tab: the unpaid order has no activate entry; its detail
        info.findViewById<ViewPager>(R.id.traffic_pager).currentItem = 2
        idle(200)
        waitFor { list(info, R.id.rv_order).adapter?.itemCount == 1 }
        val item = rowAt(info, R.id.rv_order, 0)
        // An unpaid order has no activate entry.
        assertFalse(item.findViewById<View>(R.id.root_to_active).isShown)
        item.performClick()
        val detail = build(OrderDetailActivity::class.java, await(OrderDetailActivity::class.java))
        // The detail shows the trade number, the unknown-status text and the user's phone.
        waitFor({ texts(detail) }) { texts(detail).containsAll(listOf(order.tradeNo, app.getString(R.string.status_unknown), phone)) }
    }

    @Test
    fun aPaidOrderIsActivatedFromTheOrderTab() {
        val (info, _) = trafficInfo("13900000095", "898600000000000095")
        // Orders the first package for this SIM and marks it paid straight on the server.
        val order = server.traffic.addOrder("898600000000000095", server.traffic.packages[0])
        server.traffic.pay(order.uuid) // the test's own call: the pay server records a payment
        info.findViewById<ViewPager>(R.id.traffic_pager).currentItem = 2
        idle(200)
        waitFor { list(info, R.id.rv_order).adapter?.itemCount == 1 }
        val entry = rowAt(info, R.id.rv_order, 0).findViewById<View>(R.id.root_to_active)
        // Only a paid order shows its activate entry.
        assertTrue(entry.isShown)
        entry.performClick()
        build(ActivingActivity::class.java, await(ActivingActivity::class.java))
        waitFor { order.status == "HANDLE_SUCCESS" }
        // Activation went through the order's own URL, and the server set HANDLE_SUCCESS.
        assertTrue(server.calls.contains("POST /api/v0/floworders/${order.uuid}/active"))
    }

    /** Home with a terminal whose SIM is [iccid], then the in-app data-plan screen for it (nothing in the app starts it). */
    private fun trafficInfo(phone: String, iccid: String): Pair<MyTrafficInfoActivity, String> {
        server.addUser(phone, "Abc12345")
        // The IMEI is 86 followed by the phone, so 13900000094 gives 8613900000094, one per test
        // user.
        server.addTerminal("86" + phone, "HR01", listOf(), phone).apply { simcard = sim(iccid) }
        startAtHome(phone)
        // Waits until the app holds this terminal as the connected one; that object then rides in
        // the intent under "terminal".
        waitFor { TerminalManager.connectedTerminal?.simcard?.iccid == iccid }
        val intent = Intent(app, MyTrafficInfoActivity::class.java).putExtra("terminal", TerminalManager.connectedTerminal)
        return build(MyTrafficInfoActivity::class.java, intent) to phone
    }

    private fun sim(iccid: String) = JsonObject().apply {
        addProperty("iccid", iccid)
        // imsi and phoneNumber come from the ICCID's tail: for 898600000000000094, imsi is
        // 460000000000094 and phoneNumber 1440000000094.
        addProperty("imsi", "46000" + iccid.takeLast(10))
        addProperty("phoneNumber", "1440" + iccid.takeLast(9))
        addProperty("totalFlowSize", 1024)
        addProperty("usedFlowSize", 200)
    }

    /**
     * The PackageInfo carries only a package name, so the package manager lists the package as
     * installed.
     */
    private fun installWeChat() = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    private fun list(activity: Activity, id: Int? = null) =
        all(activity.window.decorView).filterIsInstance<RecyclerView>().first { id == null || it.id == id }

    /** The row at [position] of the list [id], once laid out. */
    private fun rowAt(activity: Activity, id: Int, position: Int): View {
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // Lays the list out at 1080x1920 on every poll until the position has a view holder.
        waitFor { list(activity, id).run { measure(spec(1080), spec(1920)); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(position) != null } }
        return list(activity, id).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Lays out each row in turn and returns the first one holding a TextView with exactly that
     * text; list() without an id takes the window's first list.
     */
    private fun row(activity: Activity, text: String) = (0 until list(activity).adapter!!.itemCount).map { rowAt(activity, list(activity).id, it) }
        .first { row -> all(row).any { (it as? android.widget.TextView)?.text == text } }
}
