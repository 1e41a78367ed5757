/*
 * Exercises the me-tab jobs (profile, password, settings, feedback, account removal, help and
 * self-update) by tapping through the real screens and then checking the state the server object
 * recorded: profiles, users, tokens, calls and feedback. Every test starts at Home, reaches its
 * screen through mineEntry, which openProfile and openSettings wrap, and builds each newly started
 * activity from the intent that await returns. Screens opened for a result are not run by
 * Robolectric on their own, so the tests build them and pass their results back by hand with
 * receiveResult. dialogShows and dialogClick act on the latest dialog, and trapExit turns a
 * process exit into a returned status.
 */
package iot.chinamobile.rearview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.yalantis.ucrop.UCrop
import iot.chinamobile.model.widget.BaseTitle
import iot.chinamobile.rearview.ui.activity.EditNickNameActivity
import iot.chinamobile.rearview.ui.activity.EditUserInfoActivity
import iot.chinamobile.rearview.ui.activity.FeedbackActivity
import iot.chinamobile.rearview.ui.activity.HTMLActivity
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.LoginActivity
import iot.chinamobile.rearview.ui.activity.ModifyPassActivity
import iot.chinamobile.rearview.ui.activity.RemoveAccountActivity
import iot.chinamobile.rearview.ui.activity.SplashActivity
import iot.chinamobile.rearview.ui.activity.VersionActivity
import iot.chinamobile.rearview.ui.activity.settings.AboutActivity
import iot.chinamobile.rearview.ui.activity.settings.HelpActivity
import iot.chinamobile.rearview.ui.activity.settings.SettingHelpActivity
import iot.chinamobile.rearview.ui.activity.settings.SettingsActivity
import iot.chinamobile.rearview.host.StartProgram
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.getHelpUrl
import java.io.File
import java.net.URL
import java.security.Permission

/** The profile, password, settings, feedback, account, help and self-update jobs, from Home's me tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {

    @Test
    fun profileEditsNicknameGenderAndAvatarThenLogsOut() {
        // The phone number is also the account key: server.profile.profiles and server.users are
        // looked up by it later.
        val phone = "13800001001"
        val home = startAtHome(phone)
        val edit = openProfile(home)
        // nickname, through its own screen
        click(edit, R.id.root_nickname)
        // Taking the started-for-result entry also removes it, so it must be read once and kept;
        // the nickname screen is built from its intent and its result is fed back below, or the
        // profile screen would never see the new nickname.
        val nickStart = shadowOf(edit).nextStartedActivityForResult
        val nick = build(EditNickNameActivity::class.java, nickStart.intent)
        setText(nick, R.id.et_nickName, "Rear Fan")
        titleAction(nick).performClick()
        shadowOf(edit).receiveResult(nickStart.intent, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
        // gender, from the bottom sheet
        click(edit, R.id.root_sex)
        // The test later expects FEMALE, so on the gender sheet this button picks female; on the
        // avatar sheet the same id picks the gallery, as the ACTION_PICK check below shows.
        dialogClick(R.id.btn_choose_img)
        // avatar: a picture from the gallery, cropped by uCrop, uploaded
        click(edit, R.id.root_head)
        dialogClick(R.id.btn_choose_img)
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The gallery answer is a file URI to a small PNG that picture writes into the cache
        // directory.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture("picked.png"))))
        val crop = shadowOf(edit).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        // uCrop itself is not run: the picked image is copied to the output path the app asked
        // uCrop to write, so a real file is there when the crop result comes back.
        val cropped = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        picture("picked.png").copyTo(File(cropped.path!!), overwrite = true)
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        // The upload finishes asynchronously, so saving before a serial is set would send the
        // profile without the new head image.
        waitFor { edit.uploadedImageSn != null }
        titleAction(edit).performClick() // save
        waitFor { edit.isFinishing }
        val profile = server.profile.profiles.getValue(phone)
        assertEquals("Rear Fan", profile.nickName)
        assertEquals("FEMALE", profile.gender)
        assertTrue(server.images.getValue(edit.uploadedImageSn!!).isNotEmpty())
        assertEquals(edit.uploadedImageSn, profile.headImageSN)
        // shown again on the next visit
        val again = openProfile(home)
        // 女 is the label the screen shows for the FEMALE gender.
        assertTrue(texts(again).containsAll(listOf("Rear Fan", "女")))
        assertTrue(again.user.userHeadImage!!.endsWith(profile.headImageSN!!))
        // log out
        click(again, R.id.btn_ok)
        dialogClick(R.id.okBtn)
        await(LoginActivity::class.java)
        // Only this user logged in during the test, so an empty token set means logging out
        // revoked its token on the server.
        assertTrue(server.tokens.isEmpty())
    }

    @Test
    fun changePasswordChecksTheOldOneThenLogsInWithTheNew() {
        val home = startAtHome("13800001002", "Old12345")
        val edit = openProfile(home)
        click(edit, R.id.root_setPass)
        val modify = build(ModifyPassActivity::class.java, await(ModifyPassActivity::class.java))
        setText(modify, R.id.edit_old_pwd, "Wrong1234")
        setText(modify, R.id.edit_new_pwd, "New12345")
        setText(modify, R.id.edit_confirm_pwd, "New12345")
        click(modify, R.id.btn_ok)
        // The wrong old password is turned down by the server, and the toast carries the reason;
        // the stored password is checked below to stay unchanged.
        waitFor { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertEquals("Old12345", server.users.getValue("13800001002").password)
        setText(modify, R.id.edit_old_pwd, "Old12345")
        click(modify, R.id.btn_ok)
        waitFor { modify.isFinishing }
        assertEquals(app.getString(R.string.pass_modify_success), ShadowToast.getTextOfLatestToast())
        // The profile screen is still open under the finished password screen, so logging out
        // happens from there.
        click(edit, R.id.btn_ok) // log out
        dialogClick(R.id.okBtn)
        await(LoginActivity::class.java)
        // Logging in again with the new password reaching Home proves the server stored it.
        logIn("13800001002", "New12345")
        await(HomeActivity::class.java)
    }

    @Test
    fun settingsClearTheCacheAndOpenVersionPrivacyAndAbout() {
        val settings = openSettings(startAtHome("13800001003"))
        // A 64 KiB file makes the cache size nonzero beforehand, so the label reading 0K
        // afterwards shows the clear actually happened.
        File(app.cacheDir, "old.bin").writeBytes(ByteArray(64 * 1024))
        click(settings, R.id.root_clear_cache)
        dialogClick(R.id.okBtn)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.clear_success) }
        assertFalse(File(app.cacheDir, "old.bin").exists())
        assertEquals("0K", settings.findViewById<TextView>(R.id.tv_cache).text.toString())
        click(settings, R.id.root_about)
        val about = build(AboutActivity::class.java, await(AboutActivity::class.java))
        assertTrue(texts(about).contains("V1.0.0"))
        click(settings, R.id.root_privacy)
        // Privacy has no screen of its own: it opens the HTML screen with an address built from
        // the server's base URL.
        assertEquals(server.url() + "privacy/1.html", await(HTMLActivity::class.java).getStringExtra("path"))
        click(settings, R.id.root_version)
        val version = build(VersionActivity::class.java, await(VersionActivity::class.java))
        assertTrue(texts(version).contains("V1.0.0"))
    }

    @Test
    fun feedbackNeedsTextAndAContactThenIsSent() {
        val settings = openSettings(startAtHome("13800001004"))
        click(settings, R.id.root_feedback)
        val feedback = build(FeedbackActivity::class.java, await(FeedbackActivity::class.java))
        val send = feedback.findViewById<TextView>(R.id.btn_ok)
        setText(feedback, R.id.et_contact, "13800001004")
        // Send stays unclickable until both the text and the contact are filled in, so the test
        // reads isClickable instead of tapping.
        assertFalse(send.isClickable) // no text yet
        setText(feedback, R.id.et_feedback, "The night video is dark.")
        setText(feedback, R.id.et_contact, "")
        assertFalse(send.isClickable) // no contact
        // A nonempty contact enables the button, but the phone-number format check on the tap
        // rejects 12345 with a toast.
        setText(feedback, R.id.et_contact, "12345")
        click(feedback, R.id.btn_ok)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        setText(feedback, R.id.et_contact, "13800001004")
        assertTrue(send.isClickable)
        click(feedback, R.id.btn_ok)
        waitFor { feedback.isFinishing }
        assertEquals(listOf(Triple("13800001004", "13800001004", "The night video is dark.")), server.profile.feedback)
    }

    @Test
    fun deletedAccountCannotLogIn() {
        val settings = openSettings(startAtHome("13800001005"))
        click(settings, R.id.root_removeAccount)
        val remove = build(RemoveAccountActivity::class.java, await(RemoveAccountActivity::class.java))
        // The removal screen opens with a dialog; cancel dismisses it and stays on the screen so
        // the password can be typed.
        dialogClick(R.id.cancelBtn) // stay to enter the password
        setText(remove, R.id.passWordEt, "Wrong1234")
        click(remove, R.id.removeBtn)
        // A wrong password still reaches the removal endpoint; the idle lets its refusal arrive
        // before checking that the user still exists.
        waitFor { server.calls.contains("POST /api/v0/users/destory") }
        idle(300)
        assertTrue(server.users.containsKey("13800001005"))
        setText(remove, R.id.passWordEt, "Abc12345")
        click(remove, R.id.removeBtn)
        await(LoginActivity::class.java)
        assertFalse(server.users.containsKey("13800001005"))
        val login = logIn("13800001005", "Abc12345")
        waitFor({ texts(login) }) { texts(login).contains("账号或密码错误") }
    }

    @Test
    fun helpOpensTheHelpAddressAndTheShippedPages() {
        val home = startAtHome("13800001006")
        mineEntry(home, R.id.helpRoot)
        val help = await(HTMLActivity::class.java)
        assertEquals(getHelpUrl(), help.getStringExtra("path"))
        // Fetching the help address directly checks that the server really serves the page the
        // screen is given.
        assertTrue(URL(getHelpUrl()).readText().contains("<h1>Help</h1>"))
        assertEquals(app.getString(R.string.text_user_help), help.getStringExtra("title"))
        // the help pages the app ships (these screens have no caller in the app)
        val topics = build(HelpActivity::class.java, Intent(app, HelpActivity::class.java))
        click(topics, R.id.first_use)
        val page = await(HTMLActivity::class.java)
        assertEquals("file:///android_asset/use_first.html", page.getStringExtra("path"))
        // Opening the assets throws if they are missing, so this asserts that the app ships both
        // pages.
        app.assets.open("use_first.html").close()
        app.assets.open("FM_launches.html").close()
        val settingsHelp = build(SettingHelpActivity::class.java, Intent(app, SettingHelpActivity::class.java))
        val web = all(settingsHelp.window.decorView).filterIsInstance<WebView>().single()
        assertEquals("file:///android_asset/settings.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun versionCheckFindsNoneThenDownloadsTheNewOneToTheInstaller() {
        val settings = openSettings(startAtHome("13800001007"))
        click(settings, R.id.root_version)
        val version = build(VersionActivity::class.java, await(VersionActivity::class.java))
        click(version, R.id.tv_checkVersion)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.this_is_lastversion) }
        // Raising the server's latest version after the first check makes the second check find an
        // update.
        server.latestVersion = "v1.1.0"
        click(version, R.id.tv_checkVersion)
        waitFor { dialogShows("发现新版本,是否立即更新?") }
        dialogClick(R.id.okBtn)
        var install: Intent? = null
        // Each pass pops every activity started so far and keeps the first ACTION_VIEW intent; the
        // wait repeats until the download ends and the installer is started.
        waitFor { install = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }; install != null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The package is handed over as a content URI through the app's own FileProvider
        // authority, not as a file path.
        assertEquals("content", install!!.data!!.scheme)
        assertEquals("iot.chinamobile.rearview.fileProvider", install!!.data!!.authority)
        // The downloaded file is named after the new version, so this path holds only when the
        // version string is passed through unchanged.
        val apk = File(Environment.getExternalStorageDirectory(), "Download/RearMirror-v1.1.0.apk")
        assertArrayEquals(server.profile.updatePackage, apk.readBytes())
        idle(200)
        val progress = ShadowDialog.getLatestDialog().findViewById<com.daimajia.numberprogressbar.NumberProgressBar>(R.id.progressbar)
        // After the idle, the progress dialog's bar must reach 100 once the whole package has
        // arrived.
        assertEquals(100, progress.progress)
    }

    @Test
    fun forcedUpdateDeclinedAtStartClosesTheApp() {
        server.latestVersion = "v2.0.0" // a new major version: the old one can't stay
        // Services are registered and permissions granted first so the splash screen goes on to
        // the version check instead of stopping at a permission request.
        StartProgram.registerServices(app)
        shadowOf(app).grantPermissions(*StartProgram.PERMISSIONS)
        val splash = build(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        waitFor { dialogShows("当前版本与最新版本不兼容，请及时升级") }
        // Declining the forced update ends the process; trapExit catches the exit so the test can
        // go on and read its status.
        val exit = trapExit { dialogClick(R.id.cancelBtn) }
        assertEquals(0, exit)
        assertTrue(splash.isFinishing)
    }

    /** Opens the me tab of Home and taps its entry [id]. */
    private fun mineEntry(home: HomeActivity, id: Int) {
        // The me tab is the third child of the tab group, at index 2.
        assertTrue(home.findViewById<ViewGroup>(R.id.main_Group).getChildAt(2).performClick())
        idle(100)
        click(home, id)
    }

    private fun openProfile(home: HomeActivity): EditUserInfoActivity {
        mineEntry(home, R.id.root_userInfo)
        return build(EditUserInfoActivity::class.java, await(EditUserInfoActivity::class.java))
    }

    private fun openSettings(home: HomeActivity): SettingsActivity {
        mineEntry(home, R.id.settingRoot)
        return build(SettingsActivity::class.java, await(SettingsActivity::class.java))
    }

    /** The title bar's right-hand action (save, refresh). */
    private fun titleAction(activity: Activity): TextView =
        all(activity.findViewById<BaseTitle>(R.id.mTitle)).filterIsInstance<TextView>().last()

    /**
     * This is false when there is no dialog, when it is hidden or when none of its text views
     * reads exactly text; the trailing == true turns a null into false.
     */
    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.let { all(it.window!!.decorView).filterIsInstance<TextView>().any { v -> v.text.toString() == text } } == true

    private fun dialogClick(id: Int) {
        // The latest dialog may already be dismissed, so the id must exist in it and the click
        // must be handled for the assert to pass.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(id).performClick())
        idle(100)
    }

    /** A small picture, as the gallery would hand one over. */
    private fun picture(name: String) = File(app.cacheDir, name).also { file ->
        if (!file.exists()) file.outputStream().use {
            // A 40 by 40 PNG in one solid colour, written only when the file is missing, so later
            // calls reuse the same picture.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /**
     * Extending SecurityException lets it be thrown from checkExit and rise out of the exit call
     * with the status on board.
     */
    private class ExitCalled(val status: Int) : SecurityException()

    /** Runs [action], which must end the process; answers the exit status instead of exiting. */
    @Suppress("DEPRECATION")
    private fun trapExit(action: () -> Unit): Int {
        /**
         * The earlier manager is kept so the finally block can put it back whatever the action
         * does.
         */
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Allowing every permission check means that only exiting is blocked by the new
            // manager, not the rest of the test.
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            // Throwing here stops the exit before it happens.
            override fun checkExit(status: Int) = throw ExitCalled(status)
        })
        try {
            action()
        } catch (e: ExitCalled) {
            // Returning from the catch still runs the finally block, so the old manager is
            // restored.
            return e.status
        } finally {
            System.setSecurityManager(before)
        }
        /**
         * Getting here means the action returned without trying to exit; fail throws, and the
         * return that follows is needed only because the function must return an Int.
         */
        fail("the app did not exit")
        return -1
    }
}
