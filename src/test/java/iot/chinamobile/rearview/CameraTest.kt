package iot.chinamobile.rearview

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import iot.chinamobile.rearview.ui.fragment.AlbumFragment
import iot.chinamobile.rearview.ui.fragment.NormalVideoFragment
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import iot.chinamobile.rearview.ui.activity.PreViewActivity
import iot.chinamobile.rearview.ui.activity.terminal.DeviceTerminalSettingModifyActivity
import iot.chinamobile.rearview.ui.activity.terminal.DeviceTerminalSettingsActivity
import org.robolectric.shadows.ShadowToast
import unnamed.AppConfig
import java.io.File
import iot.chinamobile.rearview.stubs.DeviceServer
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.MultimediaActivity
import iot.chinamobile.rearview.ui.activity.VideoActivity
import iot.chinamobile.rearview.ui.fragment.HomeRearFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

/** The dash-cam jobs over its Wi-Fi, against the device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CameraTest : AppTest() {

    /**
     * Set by homeOnHotspot and null if a test never got that far, so the teardown uses a safe
     * call.
     */
    private var device: DeviceServer? = null

    @After
    fun stopDevices() {
        device?.stop()
    }

    /** Home with a terminal of [type] bound, the phone on its hotspot, on the rear-view tab, once it shows the camera connected. */
    private fun homeOnHotspot(type: String, phone: String): Pair<HomeActivity, HomeRearFragment> {
        // The IMEI is the phone number behind an "86" prefix, so each test's distinct phone gives
        // a distinct terminal; for example, 13900000071 gives 8613900000071.
        val imei = "86" + phone
        // The terminal is bound with the phone as owner and with the photo and live-video
        // features, so Home lists it once the user is logged in.
        server.addTerminal(imei, type, listOf("DEVICE_PHOTO", "REALTIME_VIDEO"), owner = phone)
        device = DeviceServer(imei, type).start()
        // The hotspot name is HZX- followed by the terminal type, for example HZX-HR01.
        joinHotspot("HZX-$type")
        val home = startAtHome(phone)
        val rear = rearTab(home)
        val status = rear.view!!.findViewById<TextView>(R.id.cameraStatusTv)
        // On timeout the failure message carries both the device's calls and the current status
        // text.
        waitFor({ device!!.calls to status.text }) { status.text == app.getString(R.string.camera_connected) }
        return home to rear
    }

    /** The list of the album's [page]: its item views, once the device's files are in. */
    private fun items(album: FragmentActivity, page: Class<out Fragment>): List<View> {
        var rows = emptyList<View>()
        waitFor({ device!!.calls }) {
            // Only children the RecyclerView has currently laid out are looked at, not every
            // adapter item.
            val list = all(album.supportFragmentManager.fragments.first { page.isInstance(it) }.view!!).filterIsInstance<RecyclerView>().first()
            // A row counts only if it holds a mediaCb, so any other child of the list is skipped.
            rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.mediaCb) != null }
            rows.isNotEmpty()
        }
        return rows
    }

    /**
     * Records one video and one photo on the device, then opens the album, plays the video,
     * downloads it and previews the photo.
     */
    @Test
    fun onAnHr01HotspotHomeConnectsAndTheAlbumListsPlaysAndDownloads() {
        val (_, rear) = homeOnHotspot("HR01", "13900000071")
        val dev = device!!
        // The files are recorded after the connection is up; the album asks for them only once it
        // is opened below.
        dev.record("NORMAL_VIDEO", "n1.mp4", 1_700_000_000_000)
        dev.record("PHOTO", "p1.jpg", 1_700_000_100_000)

        // performClick answers true only when a click listener ran, so this assert also fails on a
        // button that has none.
        assertTrue(rear.view!!.findViewById<View>(R.id.albumBtn).performClick())
        // await skips any other started activities and answers the album's intent, which build
        // then creates, resumes and idles.
        val album = build(MultimediaActivity::class.java, await(MultimediaActivity::class.java))
        // n1.mp4 is the only normal video, so the first row is that video, and tapping it must
        // start the player.
        assertTrue(items(album, NormalVideoFragment::class.java).first().performClick())
        build(VideoActivity::class.java, await(VideoActivity::class.java))

        // edit, pick the video, download it to the phone
        assertTrue((album.findViewById<ViewGroup>(R.id.mTitle).getChildAt(2)).performClick())
        // The same first row is tapped again, now to select it after the title's third child was
        // tapped; that child is found only by its index, so a change to mTitle's layout breaks
        // this.
        assertTrue(items(album, NormalVideoFragment::class.java).first().performClick())
        click(album, R.id.downTv)
        // The download counts as done when a file ending in _n1.mp4 of exactly 2048 bytes is in
        // the normal-video folder. The start of the file name is left open. listFiles answering
        // null, as for a missing folder, counts as not done yet.
        waitFor({ dev.calls }) { File(AppConfig.nomalVideoPath).listFiles()?.any { it.name.endsWith("_n1.mp4") && it.length() == 2048L } == true }

        // The test expects the photo page at pager index 2; setting currentItem directly replaces
        // a swipe.
        album.findViewById<ViewPager>(R.id.contentVp).currentItem = 2
        idle(200)
        assertTrue(items(album, AlbumFragment::class.java).first().performClick())
        build(PreViewActivity::class.java, await(PreViewActivity::class.java))
    }

    /**
     * Connects to a WZFM01, makes the device forget its token to force a second login, then sets
     * the volume, first to a value out of range and then to one within it.
     */
    @Test
    fun aWzfm01LogsInAgainWhenItsTokenIsRefusedAndASettingIsChangedAndReadBack() {
        val (_, rear) = homeOnHotspot("WZFM01", "13900000072")
        val dev = device!!
        val status = rear.view!!.findViewById<TextView>(R.id.cameraStatusTv)
        // The first connection must have gone through the device's login endpoint.
        assertTrue(dev.calls.contains("POST /v0/login"))

        // the device forgets the phone's token (it restarted): a request it refuses (10001) logs in again
        dev.tokens.clear()
        // Opening the settings screen makes the app send a request with the token the device no
        // longer holds; the screen is finished at once because only the refusal and the re-login
        // matter here.
        assertTrue(rear.view!!.findViewById<View>(R.id.terminalSettingsBtn).performClick())
        build(DeviceTerminalSettingsActivity::class.java, await(DeviceTerminalSettingsActivity::class.java)).finish()
        // Done only when exactly two logins are recorded and the status is back to connected; a
        // third login would keep the count from matching.
        waitFor({ dev.calls to status.text }) { dev.calls.count { it == "POST /v0/login" } == 2 && status.text == app.getString(R.string.camera_connected) }

        assertTrue(rear.view!!.findViewById<View>(R.id.terminalSettingsBtn).performClick())
        val settings = build(DeviceTerminalSettingsActivity::class.java, await(DeviceTerminalSettingsActivity::class.java))
        waitFor({ dev.calls }) { texts(settings).contains("Volume") }
        // The Volume text may have no listener of its own, so the walk climbs its parents to the
        // first one that has a click listener and taps it.
        all(settings.window.decorView).filterIsInstance<TextView>().first { it.text == "Volume" }.let { row ->
            generateSequence(row as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        val modify = build(DeviceTerminalSettingModifyActivity::class.java, await(DeviceTerminalSettingModifyActivity::class.java))
        setText(modify, R.id.inputEt, "11")
        // inputTitle's third child submits the value; it is found only by its index.
        assertTrue((modify.findViewById<ViewGroup>(R.id.inputTitle).getChildAt(2)).performClick())
        // The toast text is matched exactly, so any change in its wording stalls this wait until
        // the timeout.
        waitFor({ dev.calls }) { ShadowToast.getTextOfLatestToast() == "value out of range" }
        setText(modify, R.id.inputEt, "7")
        assertTrue((modify.findViewById<ViewGroup>(R.id.inputTitle).getChildAt(2)).performClick())
        // Success is read from the device's own stored setting, not from the screen.
        waitFor({ dev.calls }) { dev.settings.first { it.type == "VOLUME" }.value == "7" }
    }

    /**
     * Turns sound recording off on an HR01 from the settings list and checks both the device and
     * the switch.
     */
    @Test
    fun anHr01SwitchIsSentToTheDashCamAndTheListShowsIt() {
        val (_, rear) = homeOnHotspot("HR01", "13900000073")
        val dev = device!!
        assertTrue(rear.view!!.findViewById<View>(R.id.terminalSettingsBtn).performClick())
        val settings = build(DeviceTerminalSettingsActivity::class.java, await(DeviceTerminalSettingsActivity::class.java))
        // This is a lambda, not a value, so each call looks up the Switch again in case the list
        // rebuilt its rows; single() fails if the screen holds more than one Switch.
        val sound = { all(settings.window.decorView).filterIsInstance<Switch>().single() }
        // The wait needs the switch to start on, so the click below turns it off.
        waitFor({ dev.calls }) { texts(settings).contains("Sound recording") && sound().isChecked }
        sound().performClick()
        // The device's AUDIO setting must read off and the switch must be unchecked, so the screen
        // has to follow the change too.
        waitFor({ dev.calls }) { dev.settings.first { it.type == "AUDIO" }.value == "off" && !sound().isChecked }
    }
}
