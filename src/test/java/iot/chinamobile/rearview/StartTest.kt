/*
 * Robolectric tests of app start: with no stored token, launch ends on the login screen after a
 * version-check call. When the server offers a newer version, the splash shows an update dialog,
 * starts nothing and stays open.
 */
package iot.chinamobile.rearview

import iot.chinamobile.rearview.host.StartProgram
import iot.chinamobile.rearview.ui.activity.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun firstStartWithoutTokenEndsOnLogin() {
        startAtLogin()
        assertTrue(server.calls.contains("POST /api/v0/version/check"))
    }

    @Test
    fun newerVersionAsksToUpdateAndWaits() {
        server.latestVersion = "v1.1.0"
        shadowOf(app).grantPermissions(*StartProgram.PERMISSIONS)
        val splash = build(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        idle(4000)
        // generateSequence stops at the first null, so none() holds only when the app started no
        // activity at all.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none())
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertTrue(!splash.isFinishing)
    }
}
