package iot.chinamobile.rearview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import iot.chinamobile.rearview.host.StartProgram
import iot.chinamobile.rearview.stubs.RearServer
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.LoginActivity
import iot.chinamobile.rearview.ui.activity.LoginCheckActivity
import iot.chinamobile.rearview.ui.activity.SplashActivity
import iot.chinamobile.rearview.ui.fragment.HomeRearFragment
import iot.chinamobile.rearview.widget.CodeBox
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.Shadows.shadowOf
import unnamed.UserHelper
import java.time.Duration

/** What the tests share: the server stand-in, the app, and a user's hands on its screens. */
abstract class AppTest {
    protected val server = RearServer().start().applySettings()
    protected val app = RuntimeEnvironment.getApplication()

    /** The screens a test built; destroyed after it, as the system would when the task ends. */
    private val built = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        built.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    /** A fresh install: the app's preferences object outlives a test, as it outlives an activity. */
    @Before
    fun freshInstall() = UserHelper.clearCredentials()

    /** Starts the program as a user would, on a fresh install: SplashActivity, then Login, which it answers. */
    protected fun startAtLogin(): LoginActivity {
        StartProgram.registerServices(app)
        shadowOf(app).grantPermissions(*StartProgram.PERMISSIONS)
        build(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return build(LoginActivity::class.java, await(LoginActivity::class.java))
    }

    /** Starts the program and logs in with [phone] and [password] (an account made if the server has none); answers Home. */
    protected fun startAtHome(phone: String, password: String = "Abc12345"): HomeActivity {
        if (server.users[phone] == null) server.addUser(phone, password)
        logIn(phone, password)
        return build(HomeActivity::class.java, await(HomeActivity::class.java))
    }

    protected fun logIn(phone: String, password: String): LoginActivity {
        val login = startAtLogin()
        setText(login, R.id.et_telNumber, phone)
        setText(login, R.id.et_password, password)
        click(login, R.id.btn_login)
        passSlider(login)
        return login
    }

    /** Slides the check screen's bar to its end, as a user would, and hands its result back. */
    protected fun passSlider(from: Activity) {
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(LoginCheckActivity::class.java.name, started.intent.component!!.className)
        val check = build(LoginCheckActivity::class.java, started.intent)
        val bar = check.findViewById<SeekBar>(R.id.mCheckBar)
        bar.progress = bar.max
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertTrue(check.isFinishing)
        shadowOf(from).receiveResult(started.intent, shadowOf(check).resultCode, shadowOf(check).resultIntent)
    }

    protected fun typeCode(activity: Activity, code: String) {
        val box = all(activity.window.decorView).filterIsInstance<CodeBox>().first { it.isShown }
        all(box).filterIsInstance<EditText>().first { it.hint != null }.setText(code)
    }

    protected fun <T : Activity> build(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { built += it }.setup().get().also { idle(200) }

    protected fun setText(activity: Activity, id: Int, text: String) =
        all(activity.window.decorView).filter { it.id == id && it.isShown }.filterIsInstance<TextView>().first().setText(text)

    protected fun click(activity: Activity, id: Int) {
        assertTrue(all(activity.window.decorView).first { it.id == id && it.isShown }.performClick())
        idle(100)
    }

    protected fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    protected fun texts(activity: Activity) = all(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    /** Waits until the app starts one of [types], skipping the other starts; answers its intent. */
    protected fun await(vararg types: Class<out Activity>): Intent {
        var found: Intent? = null
        waitFor {
            generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { next -> types.any { it.name == next.component?.className } }
                ?.let { found = it }
            found != null
        }
        return found!!
    }

    protected fun waitFor(seen: () -> Any = { server.calls }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertNotEquals("timed out; saw ${seen()}", true, System.currentTimeMillis() > end)
            idle(100)
        }
    }

    protected fun idle(millis: Long) {
        repeat((millis / 50).toInt()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Home's rear-view tab, shown. */
    protected fun rearTab(home: HomeActivity): HomeRearFragment {
        home.findViewById<ViewPager>(R.id.contentVp).currentItem = 1
        idle(200)
        return home.supportFragmentManager.fragments.filterIsInstance<HomeRearFragment>().first()
    }

    /** A drag on the pull-to-refresh view [fresh], down ([direction] 1) to refresh or up (-1) to load more. */
    protected fun pull(fresh: View, direction: Float) {
        val x = fresh.width / 2f
        val y = fresh.height / 2f
        val dy = direction * 600 * fresh.resources.displayMetrics.density
        listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 4, MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy)
            .forEach { (action, at) -> fresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, at, 0)) }
        idle(300)
    }

    /** The phone joins the hotspot [ssid], as the system reports it, and the network request callbacks hear of it. */
    protected fun joinHotspot(ssid: String) {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info: WifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED)
        shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress())
        shadowOf(wifi).setConnectionInfo(info)
        // the hotspot's gateway, the camera, is this machine (127.0.0.1, lowest byte first)
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007f })
        val network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(network)
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network)
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network))
    }
}
