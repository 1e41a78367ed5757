package iot.chinamobile.rearview

import android.content.Intent
import android.os.Looper
import iot.chinamobile.rearview.stubs.RearServer
import iot.chinamobile.rearview.ui.activity.LoginActivity
import iot.chinamobile.rearview.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = RearServer().start().applySettings()

    @After
    fun stop() = server.stop()

    @Test
    fun firstStartWithoutTokenEndsOnLogin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is RearviewApplication)
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        var next: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        assertTrue(splash.isFinishing)
        assertTrue(server.calls.contains("POST /api/v0/version/check"))
    }
}
