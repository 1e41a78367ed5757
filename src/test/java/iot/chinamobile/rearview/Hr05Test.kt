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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import android.net.Uri
import android.view.View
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

/** The HR05 jobs over its Wi-Fi, against the HR05 camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class Hr05Test : AppTest() {

    private var camera: Hr05Camera? = null

    companion object {
        /** The camera's file servers are the stand-in's HTTP port on this machine (the SDK's settings). */
        @BeforeClass
        @JvmStatic
        fun pointFilesAtTheStandIn() {
            System.setProperty("rearview.cameraPort", "18081")
            System.setProperty("rearview.cameraHttpPort", "18081")
        }
    }

    @After
    fun stopCamera() {
        camera?.stop()
    }

    /** The system answers the app's pending network requests with the Wi-Fi network, as a phone does once joined. */
    private fun deliverNetwork() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).networkCallbacks.toList().forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    private fun homeOnHotspot(phone: String): Pair<HomeActivity, HomeRearFragment> {
        val imei = "86" + phone
        server.addTerminal(imei, "HR05", listOf("DEVICE_PHOTO", "REALTIME_VIDEO"), owner = phone)
        camera = Hr05Camera(imei).start()
        joinHotspot("HZX-HR05")
        val home = startAtHome(phone)
        home.findViewById<ViewPager>(R.id.contentVp).currentItem = 1
        idle(200)
        val rear = home.supportFragmentManager.fragments.filterIsInstance<HomeRearFragment>().first()
        return home to rear
    }

    /** Home with the HR05 bound and the phone on its hotspot, once the rear-view tab shows it connected. */
    private fun connectedHome(phone: String): Pair<HomeActivity, HomeRearFragment> {
        val (home, rear) = homeOnHotspot(phone)
        val status = rear.view!!.findViewById<TextView>(R.id.cameraStatusTv)
        waitFor({ camera!!.commands to status.text }) { deliverNetwork(); status.text == app.getString(R.string.camera_connected) }
        return home to rear
    }

    @Test
    fun theLiveViewPlaysTheCameraStreamAndTakesAPhoto() {
        val (_, rear) = connectedHome("13900000081")
        assertTrue(rear.view!!.findViewById<View>(R.id.hr05PlayBtn).performClick())
        val play = build(Hr05PlayActivity::class.java, await(Hr05PlayActivity::class.java))
        val player = play.findViewById<IjkVideoView>(R.id.ijkVideo)
        waitFor({ camera!!.commands }) { ReflectionHelpers.getField<Uri?>(player, "uri")?.toString() == "rtsp://127.0.0.1/qhcardvrlive" }

        click(play, R.id.takePhotoIv)
        waitFor({ camera!!.commands to ShadowToast.getTextOfLatestToast() }) {
            File(AppConfig.albumPath).listFiles()?.any { it.name.endsWith(".png") && it.length() == camera!!.files.singleOrNull()?.bytes?.size?.toLong() } == true
        }
        assertEquals(listOf("photo"), camera!!.files.map { it.type })
    }
}
