package iot.chinamobile.rearview

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import iot.chinamobile.rearview.stubs.PushCloud
import iot.chinamobile.rearview.ui.activity.EtcTradeDetailActivity
import iot.chinamobile.rearview.ui.activity.HTMLActivity
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.LoginActivity
import iot.chinamobile.rearview.ui.activity.message.MessageOverViewActivity
import iot.chinamobile.rearview.ui.activity.message.WarmingDetailActivity
import iot.chinamobile.rearview.ui.activity.terminal.AddTerminalSelectActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalShareActivity
import iot.chinamobile.rearview.widget.NiceSpinner
import iot.chinamobile.rearview.widget.ShadowView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import kotlinx.coroutines.runBlocking
import unnamed.SystemMessageManager
import unnamed.keep2
import unnamed.maskPhoneNumber

/** Home (terminal picker, my-car tab, refresh, remote switch), push, and the message centre. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    /**
     * Two terminals with different features, today's trips and an unread collision message; the
     * test checks the tab for the first terminal, switches to the second and then watches the
     * periodic refresh.
     */
    @Test
    fun homeShowsBothTerminalsTodaysMileageAndUnreadMessagesThenSwitchesAndRefreshes() {
        val phone = "13900000001"
        server.addUser(phone, "Abc12345")
        // addTerminal answers the terminal, so its nickname can be set and it can be handed to the
        // trip and message calls.
        val first = server.addTerminal("860000000000011", "HR05", listOf("DEVICE_NAVIGATION", "DEVICE_TRACK"), phone).apply { nickname = "Car A" }
        val second = server.addTerminal("860000000000012", "HR01", listOf("DEVICE_LOCATION"), phone).apply { nickname = "Car B" }
        server.home.addTripToday(first, 12.5)
        server.home.addTripToday(second, 3.0)
        server.home.addMessage(phone, "COLLISION_PIC", first)
        // The broadcast is sent before startAtHome, so the sticky broadcast is already there when
        // the app registers for it.
        networkUp()
        val home = startAtHome(phone)
        // The expected text comes from keep2 on the same value, so the test does not hard-code the
        // number's format.
        waitFor { mileage(home) == 12.5.keep2() }
        assertTrue(texts(home).contains("Car A"))
        // This pair flips after the switch below to the HR01, which has only DEVICE_LOCATION.
        assertTrue(button(home, R.id.sendNaviBtn).useful && !button(home, R.id.findMyCarBtn).useful)
        assertEquals(R.mipmap.icon_info, icon(home))

        // the picker lists the other terminal; choosing it updates the tab
        val list = openPicker(home)
        // With two terminals bound, the list holds only the one not shown, so it has one entry.
        assertEquals(1, list.adapter.count)
        // Row 0 is clicked with the adapter's own view for it, as a tap on that row would deliver.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        waitFor { mileage(home) == 3.0.keep2() }
        assertTrue(texts(home).contains("Car B"))
        assertTrue(!button(home, R.id.sendNaviBtn).useful && button(home, R.id.findMyCarBtn).useful)

        // the 5 s refresh picks up a trip driven meanwhile
        server.home.addTripToday(second, 1.5)
        waitFor { mileage(home) == 4.5.keep2() }
    }

    /**
     * A user with no terminal sees the blank layout, can reach the add screen from it, and finds
     * the me tab.
     */
    @Test
    fun homeWithoutTerminalShowsTheBlankStateToAddOneAndTheMeTab() {
        val home = startAtHome("13900000002")
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // this waits for the blank layout to actually be on screen.
        waitFor { home.findViewById<View>(R.id.noTerminalRoot).isShown }
        assertFalse(home.findViewById<View>(R.id.hadTerminalRoot).isShown)
        assertFalse(home.findViewById<View>(R.id.terminalSpinner).isShown)
        click(home, R.id.addTerminalIv)
        // If the terminal-type picker never starts, await fails the test after 10 s.
        await(AddTerminalSelectActivity::class.java)
        // the me tab shows the user's masked phone number
        all(home.findViewById(R.id.main_Group)).filterIsInstance<TextView>().first { it.text == home.getString(R.string.mine) }.performClick()
        // The expected text is computed with the app's own maskPhoneNumber, so the masking rule is
        // not restated here.
        waitFor { texts(home).contains("13900000002".maskPhoneNumber()) }
    }

    /**
     * With the server's remote switch open, Home must send the user back to Login.
     */
    @Test
    fun openRemoteSwitchSendsTheUserToLogin() {
        server.home.chamaOpen = true
        // startAtHome still awaits HomeActivity, so Home has to start before it turns the user
        // away.
        startAtHome("13900000003")
        // await consumes starts in order, and startAtLogin already took the first Login, so only a
        // Login started after Home matches here.
        await(LoginActivity::class.java)
        assertTrue(server.calls.contains("GET /api/v0/app-chama"))
    }

    @Test
    fun pushShowsANotificationThatOpensTheMessageCentre() {
        val phone = "13900000004"
        val user = server.addUser(phone, "Abc12345")
        val home = startAtHome(phone)
        // The alias is the user's uuid with its dashes removed; the wait holds until the app has
        // set that alias with the push library.
        val alias = user.uuid.replace("-", "")
        // icon_news here means nothing is unread yet, so the change after the push is due to the
        // push itself.
        waitFor { JPushInterface.alias == alias && icon(home) == R.mipmap.icon_news }
        val notice = server.home.addMessage(phone, "SYSTEM_MESSAGE")
        // The message is stored on the server first, and its server JSON is the push payload. push
        // answers the notification id, and !! asserts that it is not null.
        val id = PushCloud.push(app, alias, "Notice", "A notice", server.home.messageJson(notice).toString())!!
        idle(500)
        // The icon changes from the push alone; the test does not reload Home.
        assertEquals(R.mipmap.icon_info, icon(home))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Sending the notification's content intent stands in for the user tapping the
        // notification.
        shadowOf(manager).getNotification(id).contentIntent.send()
        val centre = build(MessageOverViewActivity::class.java, await(MessageOverViewActivity::class.java))
        // the notice was kept on the phone and is listed as a system message; opening it marks it read
        waitFor { rows(centre, "SYSTEM_MESSAGE").itemCount == 1 }
        clickRow(centre, "SYSTEM_MESSAGE", 0)
        build(HTMLActivity::class.java, await(HTMLActivity::class.java))
        // runBlocking drives the suspend call to its end; single() also checks that the phone kept
        // exactly one message.
        assertTrue(runBlocking { SystemMessageManager.getInstance().loadAllMessage(phone) }.single().read)
    }

    /**
     * Seeds 25 warnings and one message each of two other types, then checks every list, the
     * paging and the opening of details.
     */
    @Test
    fun messageCentreListsEachCategoryPagesAndOpensDetailsMarkingThemRead() {
        val phone = "13900000005"
        server.addUser(phone, "Abc12345")
        val car = server.addTerminal("860000000000051", "HR05", listOf("DEVICE_TRACK"), phone)
        val now = System.currentTimeMillis()
        // The warnings are one minute apart: now, now − 60 000, down to now − 24 × 60 000 ms. That
        // is 25 in all, more than the 20 that a refreshed page shows below.
        val warnings = (0 until 25).map { server.home.addMessage(phone, "COLLISION_PIC", car, now - it * 60_000L) }
        server.home.addMessage(phone, "ETC_TRADE", car)
        server.home.addMessage(phone, "DEVICE_SHARING", car)
        val home = startAtHome(phone)
        click(home, R.id.messageIv)
        val centre = build(MessageOverViewActivity::class.java, await(MessageOverViewActivity::class.java))
        // The first load shows all 25 in this list, unlike the refresh below, which cuts it back
        // to one page.
        waitFor { rows(centre, "COLLISION_PIC").itemCount == 25 }
        assertEquals(1, rows(centre, "ETC_TRADE").itemCount)
        assertEquals(1, rows(centre, "DEVICE_SHARING").itemCount)

        // pull-to-refresh shows the first page; load-more adds the next, then the last page adds nothing
        tab(centre, "异常告警")
        // The pull is a drag on the view with id fresh; a positive direction pulls down to
        // refresh.
        pull(centre.findViewById(R.id.fresh), 1f)
        // The refresh resets the list to its first page of 20.
        waitFor { rows(centre, "COLLISION_PIC").itemCount == 20 }
        pull(centre.findViewById(R.id.fresh), -1f)
        // Load-more appends the remaining 5: 20 + 5 = 25.
        waitFor { rows(centre, "COLLISION_PIC").itemCount == 25 }
        pull(centre.findViewById(R.id.fresh), -1f)
        // A plain idle is used rather than waitFor, because this time the count must stay the
        // same, not change.
        idle(500)
        assertEquals(25, rows(centre, "COLLISION_PIC").itemCount)
        // The refresh and both load-mores each ask the server, on top of the first load, so at
        // least four list requests are expected; >= leaves room for extra loads.
        assertTrue(server.calls.count { it == "GET /api/v0/pushmessages" } >= 4)

        // a warning opens its detail and is marked read on the server
        clickRow(centre, "COLLISION_PIC", 0)
        build(WarmingDetailActivity::class.java, await(WarmingDetailActivity::class.java))
        // warnings[0] is the object the server itself holds, so its read flag can be polled
        // directly.
        waitFor { warnings[0].read }
        clickRow(centre, "ETC_TRADE", 0)
        build(EtcTradeDetailActivity::class.java, await(EtcTradeDetailActivity::class.java))
        clickRow(centre, "DEVICE_SHARING", 0)
        build(TerminalShareActivity::class.java, await(TerminalShareActivity::class.java))
        // Exactly three messages end up read: the warning and the two single messages opened after
        // it.
        waitFor { server.home.messages.count { it.read } == 3 }
    }

    /** The phone's network is up: the sticky connectivity broadcast the app's receiver gets on registering. */
    private fun networkUp() = app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)))

    /** The message icon's picture: icon_info while a message is unread, icon_news otherwise. */
    private fun icon(home: HomeActivity) = shadowOf(home.findViewById<ImageView>(R.id.messageIv).drawable).createdFromResId

    /**
     * The safe call on a missing view yields the string "null" after toString, which never equals
     * a mileage, so waits keep polling.
     */
    private fun mileage(home: HomeActivity) = home.findViewById<TextView>(R.id.tv_countkm)?.text.toString()

    /**
     * Home's buttons are the app's own ShadowView widget; tests compare its useful flag.
     */
    private fun button(home: HomeActivity, id: Int) = home.findViewById<ShadowView>(id)

    /** Taps the terminal picker and answers the list it drops down. */
    private fun openPicker(home: HomeActivity): ListView {
        val spinner = home.findViewById<NiceSpinner>(R.id.terminalSpinner)
        // A down and an up at (10, 10) in the spinner's own coordinates, delivered as a tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 10f, 10f, 0)) }
        idle(200)
        // The popup is a private field read by reflection, so renaming popupWindow in NiceSpinner
        // breaks this helper.
        val popup = NiceSpinner::class.java.getDeclaredField("popupWindow").apply { isAccessible = true }.get(spinner) as PopupWindow
        assertTrue(popup.isShowing)
        return popup.contentView.findViewById(R.id.layout_pop_list)
    }

    /** Taps the message centre's tab titled [title]. */
    private fun tab(centre: Activity, title: String) {
        // first throws if no text in the tab bar matches the title exactly.
        all(centre.findViewById(R.id.msgTab)).filterIsInstance<TextView>().first { it.text == title }.performClick()
        idle(200)
    }


    /** The message centre's list that holds messages of [type]. */
    private fun rows(centre: Activity, type: String): RecyclerView.Adapter<*> = list(centre, type).adapter!!

    private fun list(centre: Activity, type: String): RecyclerView {
        // Pager index by type: SYSTEM_MESSAGE 0, COLLISION_PIC 1, ETC_TRADE 2, DEVICE_SHARING 3.
        // An unknown type gives −1, which matches no child, so first() throws.
        val page = listOf("SYSTEM_MESSAGE", "COLLISION_PIC", "ETC_TRADE", "DEVICE_SHARING").indexOf(type)
        val pager = centre.findViewById<ViewPager>(R.id.msgVp)
        // ViewPager keeps each child's page index in the private position field of its
        // LayoutParams. Reading it finds the right page whatever the child order, but only among
        // the pages the pager currently holds.
        val position = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }
        // The page's child is expected to be the RecyclerView itself; the cast fails otherwise.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { position.get(it.layoutParams) == page } as RecyclerView
    }

    private fun clickRow(centre: Activity, type: String, position: Int) {
        val rv = list(centre, type)
        // The list scrolls first because findViewHolderForAdapterPosition answers null for a row
        // that is not laid out.
        rv.scrollToPosition(position)
        idle(100)
        assertTrue(rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick())
        idle(200)
    }
}
