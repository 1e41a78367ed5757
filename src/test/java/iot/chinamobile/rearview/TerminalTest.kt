/*
 * Robolectric tests that drive the terminal screens reached from Home after a log-in, against the
 * fake server the base class exposes as server. Each test seeds terminals and users, taps views,
 * then checks both the screens and the server's records. Robolectric only queues the activities
 * the app starts, so each step takes the intent the previous screen started and builds that
 * activity. Results go back to the starter by hand, through returnTo, scan or typeImei.
 * startedForResult consumes the started-for-result queue as it reads, so the helpers have to be
 * called in the order the app starts its screens.
 */
package iot.chinamobile.rearview

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.ui.activity.BindVehicleSuccessActivity
import iot.chinamobile.rearview.ui.activity.ChildBrandActivity
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.ModifyRemarkActivity
import iot.chinamobile.rearview.ui.activity.ScanActivity
import iot.chinamobile.rearview.ui.activity.SelectBrandActivity
import iot.chinamobile.rearview.ui.activity.VehicleInfoActivity
import iot.chinamobile.rearview.ui.activity.terminal.AddHr01ExplainActivity
import iot.chinamobile.rearview.ui.activity.terminal.AddTerminalSelectActivity
import iot.chinamobile.rearview.ui.activity.terminal.MyTerminalActivity
import iot.chinamobile.rearview.ui.activity.terminal.PermissionResultActivity
import iot.chinamobile.rearview.ui.activity.terminal.RequestMasterPermissionActivity
import iot.chinamobile.rearview.ui.activity.terminal.ShareTerminalActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalDetailsActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalInputIMEIActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalMembersActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalShareActivity
import iot.chinamobile.rearview.ui.activity.terminal.WifiSettingActivity
import iot.chinamobile.rearview.stubs.TerminalArea
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.UserHelper
import java.io.File

/** The terminal jobs: adding, my terminals, vehicle info, sharing, from Home after a log-in. */
@RunWith(RobolectricTestRunner::class)
class TerminalTest : AppTest() {

    /**
     * The feature list every HR01 terminal in these tests is seeded with.
     */
    private val hr01 = listOf("REAL_TIME_VIDEO", "TRACK")

    @Test
    fun addAnHr01ByScannedCodeAndByTypedImei() {
        // Two free terminals, one bound by scan and one by typed IMEI, then a third whose owner is
        // another user so that its bind is refused.
        server.addTerminal("861000000000001", "HR01", hr01)
        server.addTerminal("861000000000002", "HR01", hr01)
        server.addUser("13900000009", "Abc12345")
        server.addTerminal("861000000000003", "HR01", hr01, owner = "13900000009")
        val home = startAtHome("13900000001")
        // Home's "+" on the rear-view tab
        home.findViewById<ViewGroup>(R.id.main_Group).getChildAt(1).performClick()
        click(home, R.id.btn_add)
        val select = open(AddTerminalSelectActivity::class.java)
        // performClick returns true only when the view has a click listener, so this also checks
        // that the HR01 entry is wired.
        assertEquals(true, select.findViewById<ViewGroup>(R.id.hr01Root).performClick())
        val explain = open(AddHr01ExplainActivity::class.java)

        // a code that isn't a terminal's, then an IMEI the server doesn't know
        scan(explain, "https://example.com/")
        assertEquals(app.getString(R.string.scan_rightCode), ShadowToast.getTextOfLatestToast())
        // A well-formed code whose IMEI the server has no terminal for; the no-match toast comes
        // after a server round trip, hence the wait.
        scan(explain, "imei=869999999999999&timestamp=1&sign=x")
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.terminal_no_match) }

        // the terminal's own code binds it
        scan(explain, server.terminalArea.qrText("861000000000001"))
        bind()
        // A successful bind leaves the scanning user as the terminal's one member.
        assertEquals(listOf("13900000001"), server.terminals.getValue("861000000000001").members)

        // typed IMEI: the scanner's input screen hands its IMEI back through ScanActivity (result 101)
        typeImei(explain, "861000000000002")
        // Keeps the Home intent this bind starts, so a second Home can be built from it later
        // while the first is still alive.
        val homeAgain = bind()
        assertEquals(listOf("13900000001"), server.terminals.getValue("861000000000002").members)

        // a terminal bound to someone else is refused
        typeImei(explain, "861000000000003")
        // The details screen of a terminal bound to someone else; its confirm button asks the
        // server and is refused.
        val details = open(TerminalDetailsActivity::class.java)
        click(details, R.id.btnOk)
        waitFor { ShadowToast.getTextOfLatestToast() == "车辆已被绑定" }
        // The refused bind leaves the other user's membership as it was.
        assertEquals(listOf("13900000009"), server.terminals.getValue("861000000000003").members)

        // the Home a bind goes on to, while the first still stands: its tabs show their content
        val second = build(HomeActivity::class.java, homeAgain)
        // Waits until some view with id sendNaviBtn anywhere in the second Home's window is shown,
        // which means its first tab has content.
        waitFor { all(second.window.decorView).any { it.id == R.id.sendNaviBtn && it.isShown } }
        // Child 2 of main_Group is the tab that openMyTerminals and openShares also use.
        second.findViewById<ViewGroup>(R.id.main_Group).getChildAt(2).performClick()
        idle(200)
        assertTrue(second.findViewById<View>(R.id.root_my_rearview).isShown)
    }

    @Test
    fun myTerminalsNoteHotspotPasswordAndUnbind() {
        // The test's user is the owner, so its My terminals list shows this terminal.
        val terminal = server.addTerminal("862000000000001", "HR01", hr01, owner = "13900000002")
        val list = openMyTerminals(startAtHome("13900000002"))
        val details = openFirst<TerminalDetailsActivity>(list, R.id.rv_myTerminals)

        click(details, R.id.remarkRoot)
        // The remark screen is started for a result from details; building it from that intent and
        // going back through returnTo delivers the edited note.
        val remark = build(ModifyRemarkActivity::class.java, startedForResult(details, ModifyRemarkActivity::class.java))
        setText(remark, R.id.et_remark, "家用车")
        returnTo(details, remark)
        // The server keeps notes per member phone number on the terminal record.
        waitFor { terminal.notes["13900000002"] == "家用车" }
        assertEquals("家用车", details.findViewById<TextView>(R.id.remarkNameTv).text.toString())

        // the hotspot password takes 8 to 16 characters
        click(details, R.id.wifiRoot)
        val wifi = open(WifiSettingActivity::class.java)
        // Seven characters, one under the minimum, leave the OK button unclickable.
        setText(wifi, R.id.ed_pass, "1234567")
        assertFalse(wifi.findViewById<TextView>(R.id.tv_ok).isClickable)
        // Seventeen characters make the button clickable, but the password is rejected with a
        // format toast.
        setText(wifi, R.id.ed_pass, "12345678901234567")
        click(wifi, R.id.tv_ok)
        waitFor { ShadowToast.getTextOfLatestToast() == "密码格式不正确" }
        // Eight characters is accepted: it leads to the result screen, and the server keeps the
        // password under the terminal's uuid.
        setText(wifi, R.id.ed_pass, "12345678")
        click(wifi, R.id.tv_ok)
        open(PermissionResultActivity::class.java)
        assertEquals("12345678", server.terminalArea.hotspotPasswords[terminal.uuid])

        // unbind: confirmed in a dialog; the list then shows the empty page
        click(details, R.id.btnOk)
        // The confirm dialog's OK button must have a listener; the unbind then finishes details
        // and empties the member list.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.okBtn).performClick())
        waitFor { details.isFinishing }
        assertEquals(emptyList<String>(), terminal.members)
        // Handing the finished details back lets the list reload; iv_add showing is the sign of
        // its empty page.
        returnTo(list, details)
        waitFor { list.findViewById<View>(R.id.iv_add)?.isShown == true }
    }

    // a phone-sized screen: all six brands fit whatever the machine's font metrics
    @Test @Config(qualifiers = "h640dp")
    fun vehicleInfoWithBrandModelDatesAndPhoto() {
        // The remaining steps run on this one terminal: details, then vehicle info started for a
        // result.
        val terminal = server.addTerminal("863000000000001", "HR01", hr01, owner = "13900000003")
        val details = openFirst<TerminalDetailsActivity>(openMyTerminals(startAtHome("13900000003")), R.id.rv_myTerminals)
        click(details, R.id.carInfoRoot)
        val vehicle = build(VehicleInfoActivity::class.java, startedForResult(details, VehicleInfoActivity::class.java))

        // brand, then model: the brands come sorted by their pinyin initials
        click(vehicle, R.id.root_car_match)
        val select = build(SelectBrandActivity::class.java, startedForResult(vehicle, SelectBrandActivity::class.java))
        val brands = select.findViewById<RecyclerView>(R.id.rc_brand_list)
        // waitFor's first argument builds the failure message: item count, laid-out rows and the
        // server's call log.
        waitFor({ "${brands.adapter!!.itemCount} brands, ${brands.childCount} rows; ${server.calls}" }) { brands.childCount == 6 }
        assertEquals(listOf("奥迪", "比亚迪", "本田", "宝马", "大众", "丰田"),
            (0 until brands.childCount).map { brands.getChildAt(it).findViewById<TextView>(R.id.tv_brand_name).text.toString() })
        // Row 4 is the fifth brand in the sorted order checked above.
        assertTrue(brands.getChildAt(4).performClick())
        val child = build(ChildBrandActivity::class.java, startedForResult(select, ChildBrandActivity::class.java))
        val models = child.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { models.childCount == 3 }
        // The second of the three models; its name is what tv_car shows once both screens have
        // returned.
        assertTrue(models.getChildAt(1).performClick())
        // Results go back innermost first: the model screen to the brand screen, then the brand
        // screen to the vehicle screen.
        returnTo(select, child)
        returnTo(vehicle, select)
        assertEquals("帕萨特", vehicle.findViewById<TextView>(R.id.tv_car).text.toString())

        // Purchase year 2020 and check year 2022, each on the same month and day, make
        // examinedDate greater than purchaseDate in the saved record.
        pickDate(vehicle, R.id.root_by_year, 2020)
        pickDate(vehicle, R.id.root_check_year, 2022)
        setText(vehicle, R.id.tv_car_number, "京A12345")

        // a photo from the gallery, uploaded as multipart
        click(vehicle, R.id.iconRoot)
        // The dialog's btn_open_camera button is what starts the ACTION_PICK request caught next.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_open_camera).performClick())
        val pick = startedForResult(vehicle) { it.action == Intent.ACTION_PICK }
        // Arbitrary bytes in a temp file; later the test compares them byte for byte with what the
        // server stored.
        val photo = File.createTempFile("licence", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        // Plays the gallery's answer: an OK result whose data is the file's Uri.
        shadowOf(vehicle).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor { server.images.size == 1 }
        assertTrue(server.images.values.first().contentEquals(photo.readBytes()))
        idle(1000) // the app takes the upload's answer

        // Counts the calls so far, so the check below only looks at calls made after the save.
        val seen = server.calls.size
        titleAction(vehicle)
        waitFor { terminal.vehicle?.get("modelName")?.asString == "帕萨特" }
        // the screen reloads the terminals to hand the saved one back
        waitFor { server.calls.drop(seen).any { it.endsWith("/bind") } }
        idle(300)
        // Every field the screen collected must reach the server record: brand, model, plate, both
        // dates and the uploaded image's URL.
        val saved = terminal.vehicle!!
        assertEquals("大众", saved.get("brandName").asString)
        assertEquals("京A12345", saved.get("plate").asString)
        assertTrue(saved.get("examinedDate").asLong > saved.get("purchaseDate").asLong)
        // The saved URL ends with the key under which the server kept the upload.
        assertTrue(saved.get("travelIdUrl").asString.endsWith(server.images.keys.first()))
        vehicle.finish()
        returnTo(details, vehicle)
        // After the result is handed back, details shows the new model name.
        assertEquals("帕萨特", details.findViewById<TextView>(R.id.modelNameTv).text.toString())
    }

    @Test
    fun shareAcceptAndOwnerRights() {
        // One owner with two terminals and a second user; the share of the other terminal is
        // stored straight into the server's list.
        val terminal = server.addTerminal("864000000000001", "HR01", hr01, owner = "13900000004")
        server.addUser("13900000005", "Abc12345")
        // an earlier share, of the owner's second terminal, that the second user will ignore
        val other = server.addTerminal("864000000000002", "HR01", hr01, owner = "13900000004")
        server.terminalArea.shares += TerminalArea.Share(other.uuid, "13900000004", "13900000005")
        val owners = openShares(startAtHome("13900000004"))
        // With click = false, openFirst taps the first terminal but returns the shares screen
        // itself, which is the screen that started members for a result.
        val members = build(TerminalMembersActivity::class.java,
            startedForResult(openFirst<Activity>(owners, R.id.rv_myTerminals, click = false), TerminalMembersActivity::class.java))
        val rv = members.findViewById<RecyclerView>(R.id.rv_members)
        // Only the owner is a member so far.
        waitFor({ "items ${rv.adapter?.itemCount}, calls ${server.calls}" }) { rv.adapter?.itemCount == 1 }
        titleAction(members)
        click(members, R.id.iv_addMember)
        val share = build(ShareTerminalActivity::class.java, startedForResult(members, ShareTerminalActivity::class.java))
        // An account the server doesn't know is refused with a not-found toast.
        setText(share, R.id.edit_account, "13700000000")
        click(share, R.id.btn_ok)
        waitFor { ShadowToast.getTextOfLatestToast() == "用户未找到" }
        setText(share, R.id.edit_account, "13900000005")
        click(share, R.id.btn_ok)
        // The result screen opening shows that the share to the second user was sent.
        await(PermissionResultActivity::class.java)

        // the second user accepts it, then asks for owner rights with the code the terminal shows
        UserHelper.clearCredentials()
        // The second user starts from a fresh Home and opens the same shares screen.
        val shared = openShares(startAtHome("13900000005"))
        (shared.findViewById<ViewGroup>(R.id.mTap)).getChildAt(1).performClick()
        idle(300)
        val requests = shared.findViewById<RecyclerView>(R.id.rv_shareRequest)
        // Two requests wait: the earlier share of the other terminal and the new one.
        waitFor { requests.childCount == 2 }
        // Row 0 is the earlier share, the first entry in the server's list, which is then checked
        // as IGNORED.
        assertTrue(requests.getChildAt(0).findViewById<View>(R.id.tv_ignore).performClick())
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ignore_success) }
        assertEquals(TerminalArea.IGNORED, server.terminalArea.shares.first().state)
        waitFor { requests.childCount == 1 }
        assertTrue(requests.getChildAt(0).findViewById<View>(R.id.tv_accept).performClick())
        // Accepting adds the second user after the owner.
        waitFor { terminal.members == listOf("13900000004", "13900000005") }
        val ask = build(RequestMasterPermissionActivity::class.java,
            startedForResult(openFirst<Activity>(shared, R.id.rv_myTerminals, click = false), RequestMasterPermissionActivity::class.java))
        click(ask, R.id.tv_sendCode)
        waitFor { server.terminalArea.verifyCodes[terminal.uuid] != null }
        val code = server.terminalArea.verifyCodes.getValue(terminal.uuid)
        // Whatever code the server issued, the typed one differs: 111111, or 222222 if the real
        // code is 111111.
        setText(ask, R.id.edit_verifyCode, if (code == "111111") "222222" else "111111")
        click(ask, R.id.btn_ok)
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        setText(ask, R.id.edit_verifyCode, code)
        click(ask, R.id.btn_ok)
        await(PermissionResultActivity::class.java)
        // With owner rights granted, the second user comes first in the member list and the former
        // owner second.
        assertEquals(listOf("13900000005", "13900000004"), terminal.members)
    }

    @Test
    fun aMemberSwipesOpenItsDeleteMenuInEditModeOnly() {
        val terminal = server.addTerminal("865000000000001", "HR01", hr01, owner = "13900000010")
        server.addUser("13900000011", "Abc12345")
        // The second member is added straight on the server record, so the list shows two items.
        terminal.members += "13900000011"
        val owners = openShares(startAtHome("13900000010"))
        val members = build(TerminalMembersActivity::class.java,
            startedForResult(openFirst<Activity>(owners, R.id.rv_myTerminals, click = false), TerminalMembersActivity::class.java))
        val rv = members.findViewById<SwipeMenuRecyclerView>(R.id.rv_members)
        waitFor { rv.adapter?.itemCount == 2 }
        // Lays out the list at a fixed 1080x1920 so that its rows exist as children.
        rv.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        // Row 1 is the second member; a lambda, so each use reads the current child after any new
        // layout.
        val row = { rv.getChildAt(1) as SwipeMenuLayout }
        // Outside edit mode the member row cannot swipe.
        assertFalse(row().isSwipeEnable)
        titleAction(members)
        // in edit mode a swipe opens the row's delete menu and never dismisses the row
        assertTrue(row().isSwipeEnable && !rv.isItemViewSwipeEnabled)
        // The row's remove icon opens its swipe menu.
        assertTrue(row().findViewById<View>(R.id.item_remove).performClick())
        // Ten steps of 50 ms, each followed by computeScroll, let the menu's scroll run to its
        // end.
        repeat(10) { idle(50); row().computeScroll() }
        // Taps the first item of the first SwipeMenuView in the row that has children, which
        // removes the member.
        all(row()).filterIsInstance<SwipeMenuView>().first { it.childCount > 0 }.getChildAt(0).performClick()
        waitFor { terminal.members == listOf("13900000010") }
    }

    private fun openMyTerminals(home: HomeActivity): MyTerminalActivity {
        // Tab 2 of main_Group holds the entries for my terminals and for shared devices.
        home.findViewById<ViewGroup>(R.id.main_Group).getChildAt(2).performClick()
        click(home, R.id.root_my_rearview)
        return open(MyTerminalActivity::class.java)
    }

    private fun openShares(home: HomeActivity): TerminalShareActivity {
        home.findViewById<ViewGroup>(R.id.main_Group).getChildAt(2).performClick()
        click(home, R.id.root_shareDevice)
        return open(TerminalShareActivity::class.java)
    }

    /** Waits for the list [listId] to show a terminal and taps it; with [click] the details screen it opens. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> openFirst(from: Activity, listId: Int, click: Boolean = true): T {
        val rv = from.findViewById<RecyclerView>(listId)
        // Waits on the adapter, not on children: a list with items may still have no rows laid
        // out.
        waitFor({ "items ${rv.adapter?.itemCount}, shown ${rv.isShown}, calls ${server.calls}" }) { (rv.adapter?.itemCount ?: 0) > 0 }
        // Forces a layout only when no rows exist, so that row 0 can be tapped.
        if (rv.childCount == 0) rv.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        assertTrue(rv.getChildAt(0).performClick())
        idle(100)
        // With click = false the caller gets from back and picks up whatever screen the tap
        // started.
        return if (click) build(TerminalDetailsActivity::class.java, startedForResult(from, TerminalDetailsActivity::class.java)) as T else from as T
    }

    /**
     * A measure spec that fixes a size; exactly(1080) gives the 1080 px width used for these
     * layouts.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun pickDate(activity: Activity, rootId: Int, year: Int) {
        click(activity, rootId)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month 5 is June, as DatePicker months count from zero; month and day stay fixed, so only
        // the year differs between picks.
        dialog.updateDate(year, 5, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
    }

    /** Hands [done]'s result back to [to], the screen that started it for a result. */
    private fun returnTo(to: Activity, done: Activity) {
        // finish() only marks done as finishing; Robolectric doesn't deliver the result, so
        // receiveResult below does it.
        if (!done.isFinishing) done.finish()
        // done.intent is the intent the starter launched, which receiveResult matches with that
        // starter's earlier request.
        shadowOf(to).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        idle(300)
    }

    /** The latest activity [from] started for a result of [type] (older ones skipped). */
    private fun startedForResult(from: Activity, type: Class<out Activity>) = startedForResult(from) { it.component?.className == type.name }

    private fun startedForResult(from: Activity, match: (Intent) -> Boolean): Intent =
        generateSequence { shadowOf(from).nextStartedActivityForResult }.first { match(it.intent) }.intent

    /** Binds the terminal the details screen shows, then goes on from the success screen; answers the Home it starts. */
    private fun bind(): Intent {
        // The Home intent returned is the one the success screen's toUseBtn started.
        val details = open(TerminalDetailsActivity::class.java)
        click(details, R.id.btnOk)
        val success = open(BindVehicleSuccessActivity::class.java)
        click(success, R.id.toUseBtn)
        return await(HomeActivity::class.java)
    }

    /** No camera here: the scan the explain screen starts returns [text] as ScanActivity would. */
    private fun scan(explain: Activity, text: String) {
        idle(500) // the button drops a second tap within 500 ms
        click(explain, R.id.nextBtn)
        // Takes the scanner launch the button has just started.
        val started = startedForResult(explain) { it.component?.className == ScanActivity::class.java.name }
        // The text goes back under the SCAN_RESULT extra with RESULT_OK.
        shadowOf(explain).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", text))
        idle(300)
    }

    /** The IMEI typed in the scanner's input screen, handed back by ScanActivity with result code 101. */
    private fun typeImei(explain: Activity, imei: String) {
        idle(500) // the button drops a second tap within 500 ms
        click(explain, R.id.nextBtn)
        val started = startedForResult(explain) { it.component?.className == ScanActivity::class.java.name }
        // Built on its own from a plain intent, as no scanner screen runs here to start it.
        val input = build(TerminalInputIMEIActivity::class.java, Intent(app, TerminalInputIMEIActivity::class.java))
        setText(input, R.id.edit_imei, imei)
        titleAction(input)
        // RESULT_OK shows the input screen accepted the IMEI; its result intent is then passed on
        // with code 101.
        assertEquals(Activity.RESULT_OK, shadowOf(input).resultCode)
        shadowOf(explain).receiveResult(started, 101, shadowOf(input).resultIntent)
        idle(300)
    }

    /** Taps the right-hand action of the screen's title bar. */
    private fun titleAction(activity: Activity) {
        // Looks through the window for the first BaseTitle that is shown; its child 2 is the
        // right-hand action.
        all(activity.window.decorView).filterIsInstance<BaseTitle>().first { it.isShown }.getChildAt(2).performClick()
        idle(100)
    }

    /**
     * Waits for the app to start an activity of type, then builds it from that intent.
     */
    private fun <T : Activity> open(type: Class<T>): T = build(type, await(type))
}
