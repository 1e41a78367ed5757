package iot.chinamobile.rearview

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.support.v4.view.ViewPager
import android.widget.TextView
import iot.chinamobile.rearview.stubs.Hr05Camera
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.fragment.HomeRearFragment
import iot.chinamobile.rearview.ui.activity.Hr05MultimediaActivity
import unnamed.VideoFileType
import iot.chinamobile.rearview.ui.fragment.MultimediaFragment
import android.support.v7.widget.RecyclerView
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.ui.activity.terminal.DeviceTerminalSettingsActivity
import iot.chinamobile.rearview.ui.activity.terminal.DeviceTerminalSettingModifyActivity
import iot.chinamobile.rearview.widget.SettingChoiceItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import android.net.wifi.ScanResult
import android.support.v7.app.AlertDialog
import android.widget.EditText
import android.widget.ListView
import iot.chinamobile.rearview.ui.activity.WifiActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWifiManager
import iot.chinamobile.rearview.ui.activity.terminal.AddHr05ExplainActivity
import iot.chinamobile.rearview.ui.activity.terminal.AddTerminalSelectActivity
import iot.chinamobile.rearview.ui.activity.terminal.TerminalDetailsActivity
import iot.chinamobile.rearview.ui.activity.terminal.Hr05PlayActivity
import luke.com.playerlibrary.widget.IjkVideoView
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import unnamed.AppConfig
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

/** The phone's Wi-Fi service takes a request to join a network, as a phone's does (Robolectric's refuses it). */
@Implements(WifiManager::class)
class JoiningWifiManager : ShadowWifiManager() {
    @Implementation
    protected fun reassociate() = true
}

/**
 * The HR05 jobs over its Wi-Fi, against the HR05 camera stand-in. Each job is a class of its own, so each
 * starts in a new process as after an install (the camera SDK keeps its connection in the process).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JoiningWifiManager::class])
abstract class Hr05Test : AppTest() {

    /**
     * Set by homeOnHotspot or unboundCamera and stopped after each test; tests read it with !!
     * once it is set.
     */
    protected var camera: Hr05Camera? = null

    companion object {
        /** The camera's video and photo lists are served on the stand-in's HTTP port (the SDK's setting). */
        @BeforeClass
        @JvmStatic
        fun pointFilesAtTheStandIn() {
            // The property is set before any test of the class starts the app, so it is in place
            // whenever the app reads it.
            System.setProperty("rearview.cameraPort", "8080")
        }
    }

    @After
    fun stopCamera() {
        camera?.stop()
    }

    /** The system answers the app's pending network requests with the Wi-Fi network, as a phone does once joined. */
    protected fun deliverNetwork() {
        // It is called from inside waits, over and over, so a request the app files late is still
        // answered on a later poll.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // toList copies the callbacks first, so a callback that registers or unregisters one
        // during onAvailable does not disturb the loop; every call hands out a network with id 1.
        shadowOf(connectivity).networkCallbacks.toList().forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    protected fun homeOnHotspot(phone: String): Pair<HomeActivity, HomeRearFragment> {
        // The IMEI is the phone number behind "86", as in the other camera tests.
        val imei = "86" + phone
        server.addTerminal(imei, "HR05", listOf("DEVICE_PHOTO", "REALTIME_VIDEO"), owner = phone)
        camera = Hr05Camera(imei).start()
        joinHotspot("HZX-HR05")
        val home = startAtHome(phone)
        // Unlike connectedHome, this does not wait for the connection; that is left to the caller.
        return home to rearTab(home)
    }

    /** Home with the HR05 bound and the phone on its hotspot, once the rear-view tab shows it connected. */
    protected fun connectedHome(phone: String): Pair<HomeActivity, HomeRearFragment> {
        val (home, rear) = homeOnHotspot(phone)
        val status = rear.view!!.findViewById<TextView>(R.id.cameraStatusTv)
        // deliverNetwork runs on every poll, since the app may file its network request only after
        // the tab is shown.
        waitFor({ camera!!.commands to status.text }) { deliverNetwork(); status.text == app.getString(R.string.camera_connected) }
        return home to rear
    }

    /** A camera whose terminal the server knows and nobody has bound; answers its IMEI. */
    protected fun unboundCamera(phone: String): String {
        val imei = "86" + phone
        // No owner is given, so no user has the terminal bound until the add flow binds it.
        server.addTerminal(imei, "HR05", listOf("DEVICE_PHOTO", "REALTIME_VIDEO"))
        camera = Hr05Camera(imei).start()
        return imei
    }

    /** Home's "+" on the rear-view tab, then the HR05 among the terminals to add. */
    protected fun openAddHr05(phone: String): AddHr05ExplainActivity {
        val home = startAtHome(phone)
        // The bottom bar's tab is taken by index 1, not by its text, so reordering main_Group
        // changes which tab this opens.
        home.findViewById<ViewGroup>(R.id.main_Group).getChildAt(1).performClick()
        click(home, R.id.btn_add)
        // The select screen must offer hr05Root and it must take a click.
        assertTrue(build(AddTerminalSelectActivity::class.java, await(AddTerminalSelectActivity::class.java)).findViewById<View>(R.id.hr05Root).performClick())
        return build(AddHr05ExplainActivity::class.java, await(AddHr05ExplainActivity::class.java))
    }
}

/**
 * Adds the unbound HR05 from its hotspot through the explain screen and checks that the server
 * then lists the user as the terminal's only member.
 */
class Hr05AddTest : Hr05Test() {
    @Test
    fun anHr05OnTheHotspotIsAddedWithItsBindKey() {
        val imei = unboundCamera("13900000080")
        // The server's qrSigns entry for this IMEI is set to the camera's bindSign before the app
        // tries to bind.
        server.terminalArea.qrSigns[imei] = camera!!.bindSign
        // The phone joins before the explain screen opens, so the screen can see the hotspot from
        // the start.
        joinHotspot("HZX-HR05")
        val explain = openAddHr05("13900000080")
        val next = explain.findViewById<TextView>(R.id.nextBtn)
        // Ready when the next button is enabled and shows open_phone_wifi_connect; on timeout the
        // message carries the camera's commands and the button's text.
        waitFor({ camera!!.commands to next.text }) { deliverNetwork(); next.isEnabled && next.text == app.getString(R.string.open_phone_wifi_connect) }

        next.performClick()
        val details = build(TerminalDetailsActivity::class.java, await(TerminalDetailsActivity::class.java))
        click(details, R.id.btnOk)
        // getValue throws if the terminal is gone; members must equal exactly this one phone.
        waitFor { server.terminals.getValue(imei).members == listOf("13900000080") }
    }
}

/**
 * The first attempt with a wrong hotspot password must end in a failure dialog, and a second
 * attempt with the camera's password must connect.
 */
class Hr05PasswordTest : Hr05Test() {
    @Test
    fun aWrongHotspotPasswordIsRefusedAndTheRightOneConnects() {
        unboundCamera("13900000084")
        // the camera's hotspot is in range, with a password; the phone is on no Wi-Fi yet
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A single scan result for the hotspot: its WPA2 capabilities mark a password-protected
        // network, and a level of −40 dBm is a strong signal.
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply { SSID = "HZX-HR05"; BSSID = "02:00:00:00:05:05"; capabilities = "[WPA2-PSK-CCMP][ESS]"; level = -40 }))
        val explain = openAddHr05("13900000084")

        /** The user picks the camera's hotspot and types [password]; the phone's Wi-Fi joins it only with the right one. */
        fun joinWith(password: String) {
            // The Wi-Fi list screen is opened and built afresh on each call of joinWith.
            click(explain, R.id.otherSettingTv)
            val list = build(WifiActivity::class.java, await(WifiActivity::class.java))
            val aps = list.findViewById<ListView>(R.id.wifiList)
            // The list must show exactly the one scan result given above.
            waitFor { aps.adapter.count == 1 }
            // Row 0, the only access point, is clicked without a view.
            aps.performItemClick(null, 0, 0)
            // The list's result is handed to the explain screen by hand, as the system would do
            // once the list finishes.
            shadowOf(explain).receiveResult(list.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
            waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The dialog must hold exactly one EditText; single() fails otherwise.
            all(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(password)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Android stores a saved network's SSID wrapped in double quotes, so the match
            // includes them.
            waitFor { wifi.configuredNetworks.any { it.SSID == "\"HZX-HR05\"" } }
            // preSharedKey is quoted the same way, so only the camera's password in quotes counts
            // as right, and only then does the phone join the hotspot.
            if (wifi.configuredNetworks.single { it.SSID == "\"HZX-HR05\"" }.preSharedKey == "\"${camera!!.password}\"") {
                joinHotspot("HZX-HR05")
            } else {
                // For a wrong password the phone reports a failed handshake: the connection info
                // shows DISCONNECTED for the hotspot.
                val info = ShadowWifiInfo.newInstance().apply { shadowOf(this).setSSID("HZX-HR05"); shadowOf(this).setSupplicantState(SupplicantState.DISCONNECTED) }
                shadowOf(wifi).setConnectionInfo(info)
                // The cast picks the Parcelable overload of putExtra, since SupplicantState is
                // both Parcelable and Serializable; the error extra ERROR_AUTHENTICATING marks the
                // failure as a bad password.
                app.sendBroadcast(Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_STATE, SupplicantState.DISCONNECTED as android.os.Parcelable).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING))
            }
        }

        joinWith("wrong-password")
        // The lambda answers false while no dialog exists, so the wait goes on until one shows
        // hr05_connect_fail.
        waitFor { all(ShadowDialog.getLatestDialog()?.window?.decorView ?: return@waitFor false).filterIsInstance<TextView>().any { it.text == app.getString(R.string.hr05_connect_fail) } }
        // The failure dialog is dismissed so that joinWith's wait for a showing dialog cannot be
        // met by this one.
        ShadowDialog.getLatestDialog().dismiss()
        joinWith(camera!!.password)
        val next = explain.findViewById<TextView>(R.id.nextBtn)
        // Only the button text is awaited here, with no isEnabled check as in the add test.
        waitFor({ camera!!.commands to next.text }) { deliverNetwork(); next.text == app.getString(R.string.open_phone_wifi_connect) }
    }
}

/**
 * Lists the camera's loop videos and photos in the album, then deletes the newest loop video and
 * checks both the page and the camera.
 */
class Hr05AlbumTest : Hr05Test() {
    @Test
    fun theAlbumListsTheCameraVideosAndPhotosAndDeletesOne() {
        val (_, rear) = connectedHome("13900000082")
        val cam = camera!!
        // The videos are one hour apart (3 600 000 ms between timestamps), and the photo comes one
        // hour after the last video; two videos are under record and one under event.
        cam.addFile("record", "20261216_080000AA.MP4", 1_765_872_000_000)
        cam.addFile("record", "20261216_090000AA.MP4", 1_765_875_600_000)
        cam.addFile("event", "20261216_100000AA.MP4", 1_765_879_200_000)
        cam.addFile("photo", "IMG_4.jpg", 1_765_882_800_000)
        assertTrue(rear.view!!.findViewById<View>(R.id.hr05AlbumBtn).performClick())
        val album = build(Hr05MultimediaActivity::class.java, await(Hr05MultimediaActivity::class.java))
        /** The page listing [type]: its shown rows, once the camera's files are in, and their items (name to time). */
        fun page(type: VideoFileType): Pair<List<View>, List<Pair<String?, Long>>> {
            // The fragment is chosen by its source type, not by its pager position.
            val fragment = album.supportFragmentManager.fragments.filterIsInstance<MultimediaFragment>().first { it.getSourceType() == type }
            var rows = emptyList<View>()
            waitFor({ cam.commands }) {
                val list = all(fragment.view!!).filterIsInstance<RecyclerView>().first()
                rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.mediaCb) != null }
                rows.isNotEmpty()
            }
            // GridBlank items are dropped from the adapter's items before the names and times are
            // compared.
            return rows to fragment.adapter.getItems().filterNot { it is GridBlank }.map { it.mName to it.mTimestamp }
        }

        // Only the two record files show here, newest first; the event file is not on this page.
        assertEquals(listOf("20261216_090000AA.MP4" to 1_765_875_600_000, "20261216_080000AA.MP4" to 1_765_872_000_000), page(VideoFileType.front_normal_video).second)
        // The test expects the photo page at pager index 4.
        album.findViewById<ViewPager>(R.id.contentVp).currentItem = 4
        idle(200)
        assertEquals(listOf("IMG_4.jpg" to 1_765_882_800_000), page(VideoFileType.photo).second)

        // back on the loop videos: edit, pick the newest, delete it and confirm
        album.findViewById<ViewPager>(R.id.contentVp).currentItem = 0
        idle(200)
        // The edit control is found by its text and by being shown, so a hidden edit label on
        // another page is passed over.
        assertTrue(all(album.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text == app.getString(R.string.edit) }.performClick())
        idle(100)
        // The first row is the newest record file, 090000AA.
        assertTrue(page(VideoFileType.front_normal_video).first.first().performClick())
        click(album, R.id.deleteTv)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.okBtn).performClick())
        waitFor({ cam.commands }) { cam.files.none { it.name == "20261216_090000AA.MP4" } }
        assertEquals(listOf("20261216_080000AA.MP4" to 1_765_872_000_000), page(VideoFileType.front_normal_video).second)
        // The camera keeps the other three files in the order they were added.
        assertEquals(listOf("20261216_080000AA.MP4", "20261216_100000AA.MP4", "IMG_4.jpg"), cam.files.map { it.name })
    }
}

/**
 * Opens the live view, checks the stream address the player got, then takes a photo.
 */
class Hr05LiveViewTest : Hr05Test() {
    @Test
    fun theLiveViewPlaysTheCameraStreamAndTakesAPhoto() {
        val (_, rear) = connectedHome("13900000081")
        assertTrue(rear.view!!.findViewById<View>(R.id.hr05PlayBtn).performClick())
        val play = build(Hr05PlayActivity::class.java, await(Hr05PlayActivity::class.java))
        val player = play.findViewById<IjkVideoView>(R.id.ijkVideo)
        // The player's private uri field is read by reflection; the expected address uses the
        // loopback host.
        waitFor({ camera!!.commands }) { ReflectionHelpers.getField<Uri?>(player, "uri")?.toString() == "rtsp://127.0.0.1/qhcardvrlive" }

        click(play, R.id.takePhotoIv)
        waitFor({ camera!!.commands to ShadowToast.getTextOfLatestToast() }) {
            // The saved PNG must be exactly as large as the single file the camera then holds;
            // with no file or more than one on the camera, singleOrNull answers null and nothing
            // matches.
            File(AppConfig.albumPath).listFiles()?.any { it.name.endsWith(".png") && it.length() == camera!!.files.singleOrNull()?.bytes?.size?.toLong() } == true
        }
        // After the photo, the camera holds one file, of type photo.
        assertEquals(listOf("photo"), camera!!.files.map { it.type })
    }
}

/**
 * Reads three settings, changes one choice and the Wi-Fi password on the camera, and expects a
 * return to Home after the password change.
 */
class Hr05SettingsTest : Hr05Test() {
    @Test
    fun theCameraSettingsAreShownAndChangedOnTheCamera() {
        val (_, rear) = connectedHome("13900000083")
        assertTrue(rear.view!!.findViewById<View>(R.id.terminalSettingsBtn).performClick())
        val settings = build(DeviceTerminalSettingsActivity::class.java, await(DeviceTerminalSettingsActivity::class.java))
        // A row is the parent of its title text; the row's stringDesTv shows the current value.
        fun row(title: String) = all(settings.window.decorView).filterIsInstance<TextView>().first { it.text == title }.parent as View
        fun shown(title: String) = row(title).findViewById<TextView>(R.id.stringDesTv).text.toString()
        waitFor({ camera!!.commands }) { texts(settings).contains("碰撞感应灵敏度") }
        // The three rows' shown values are compared as one list, in this order.
        assertEquals(listOf("中", "关", app.getString(R.string.password_has_setted)), listOf("碰撞感应灵敏度", "停车监控", "设置WIFI密码").map(::shown))

        assertTrue(row("碰撞感应灵敏度").performClick())
        val modifyType = DeviceTerminalSettingModifyActivity::class.java
        // The intent is kept so the result can be handed back below.
        val started = await(modifyType)
        val modify = build(modifyType, started)
        // The choice item is found by its name, and its radio button is tapped.
        all(modify.window.decorView).filterIsInstance<SettingChoiceItem>().first { it.item?.name == "低" }.findViewById<View>(R.id.choiceRb).performClick()
        waitFor({ camera!!.commands }) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.modify_success) }
        assertEquals("low", camera!!.settings["event_record_sensitivity"])
        modify.finish() // the back key: the system ends the screen, which is not its task's root on a phone
        // The settings screen gets modify's result by hand, and the row must then show the new
        // value.
        shadowOf(settings).receiveResult(started, shadowOf(modify).resultCode, shadowOf(modify).resultIntent)
        waitFor({ camera!!.commands }) { shown("碰撞感应灵敏度") == "低" }

        assertTrue(row("设置WIFI密码").performClick())
        val password = build(modifyType, await(modifyType))
        setText(password, R.id.inputEt, "road2024x")
        assertTrue((password.findViewById<ViewGroup>(R.id.inputTitle).getChildAt(2)).performClick())
        // This is a lambda, so each call fetches the latest dialog, and only if it is still
        // showing.
        val tip = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        waitFor({ camera!!.commands }) { tip()?.findViewById<TextView>(R.id.titleTv)?.text == app.getString(R.string.wifi_pass_modify_success) }
        // The camera must hold the new password before the tip's OK is tapped.
        assertEquals("road2024x", camera!!.password)
        assertTrue(tip()!!.findViewById<View>(R.id.okBtn).performClick())
        // Tapping OK on the tip must lead back to Home.
        await(HomeActivity::class.java)
    }
}

/**
 * The camera's volume entry is removed after connecting, so the settings it reports have no
 * volume; the list must still show the sensitivity row.
 */
class Hr05SettingsWithoutVolumeTest : Hr05Test() {
    @Test
    fun aCameraThatReportsNoVolumeStillShowsItsOtherSettings() {
        val (_, rear) = connectedHome("13900000084")
        camera!!.settings.remove("volume")
        assertTrue(rear.view!!.findViewById<View>(R.id.terminalSettingsBtn).performClick())
        val settings = build(DeviceTerminalSettingsActivity::class.java, await(DeviceTerminalSettingsActivity::class.java))
        waitFor({ camera!!.commands }) { texts(settings).contains("碰撞感应灵敏度") }
    }
}
