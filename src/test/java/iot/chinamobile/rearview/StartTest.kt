package iot.chinamobile.rearview

import android.content.Intent
import android.os.Looper
import iot.chinamobile.rearview.stubs.RearServer
import iot.chinamobile.rearview.ui.activity.LoginActivity
import iot.chinamobile.rearview.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        // the app keeps its API clients in singletons for the process, so one server serves the class
        private val server = RearServer().start().applySettings()
    }

    @After
    fun reset() { server.latestVersion = "v1.0.0" }

    /** Launches the manifest's launcher as a phone would, permissions granted; returns the next screen's intent. */
    private fun startSplash(waitMillis: Long): Pair<SplashActivity, Intent?> {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is RearviewApplication)
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        var next: Intent? = null
        val end = System.currentTimeMillis() + waitMillis
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            next = shadowOf(splash).nextStartedActivity
        }
        return splash to next
    }

    @Test
    fun firstStartWithoutTokenEndsOnLogin() {
        val (splash, next) = startSplash(10_000)
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        assertTrue(splash.isFinishing)
        assertTrue(server.calls.contains("POST /api/v0/version/check"))
    }

    @Test
    fun newerVersionAsksToUpdateAndWaits() {
        server.latestVersion = "v1.1.0"
        val (splash, next) = startSplash(4_000)
        assertNull(next)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertTrue(!splash.isFinishing)
    }
}
