/*
 * Runs the account flows on the real screens under Robolectric: password and SMS log-in,
 * registration, password reset, WeChat binding, privacy consent, token expiry and a local password
 * check. Each test builds activities, types into their views, clicks, and waits for the next
 * screen. It then checks the effect recorded by server, which holds users, issued SMS codes,
 * tokens, WeChat bindings and call paths. Private helpers turn the SMS log-in, the WeChat answer
 * and the privacy question into intents for the next step.
 */
package iot.chinamobile.rearview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import iot.chinamobile.rearview.model.bean.PrivacyVersion
import iot.chinamobile.rearview.host.StartProgram
import iot.chinamobile.rearview.ui.activity.EditUserInfoActivity
import iot.chinamobile.rearview.ui.activity.ForgetPassActivity
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.LoginActivity
import iot.chinamobile.rearview.ui.activity.LoginCheckActivity
import iot.chinamobile.rearview.ui.activity.ModifyPassActivity
import iot.chinamobile.rearview.ui.activity.PrivacyActivity
import iot.chinamobile.rearview.ui.activity.RegistActivity
import iot.chinamobile.rearview.ui.activity.SetPassActivity
import iot.chinamobile.rearview.ui.activity.SplashActivity
import iot.chinamobile.rearview.ui.activity.WXBindActivity
import iot.chinamobile.rearview.widget.CodeBox
import iot.chinamobile.rearview.wxapi.WXEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.PrivacyPresenterImpl
import unnamed.UserHelper
import unnamed.WeChatApiHolder
import java.time.Duration

/** The account jobs, driven through the app's own screens against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    @Test
    fun passwordLogInShowsTheServersErrorThenReachesHome() {
        // The account's password differs from the one typed below, so the first attempt is
        // refused.
        server.addUser("13800000001", "Abc12345")
        val login = logIn("13800000001", "Wrong1234")
        // Polls until the server's refusal text appears among the screen's texts.
        waitFor({ texts(login) }) { texts(login).contains("账号或密码错误") }
        // the eye shows the password at the first tap
        click(login, R.id.iv_passVisible)
        // HideReturnsTransformationMethod shows the characters as typed, which proves the password
        // is now visible.
        assertTrue(login.findViewById<EditText>(R.id.et_password).transformationMethod is HideReturnsTransformationMethod)
        setText(login, R.id.et_password, "Abc12345")
        click(login, R.id.btn_login)
        // The log-in goes on only after the slider check is passed.
        passSlider(login)
        await(HomeActivity::class.java)
        assertEquals("13800000001", UserHelper.getMobile())
    }

    @Test
    fun smsLogInWithTheIssuedCode() {
        server.addUser("13800000002", "Abc12345")
        // An existing user who has a password lands on Home.
        assertEquals(HomeActivity::class.java.name, smsLogIn("13800000002").component!!.className)
        // a new start with the saved token goes straight to Home
        shadowOf(app).grantPermissions(*StartProgram.PERMISSIONS)
        // Starts from the launch intent the launcher would send, with the permissions StartProgram
        // lists already granted.
        build(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        await(HomeActivity::class.java)
    }

    @Test
    fun firstSmsLogInSetsAPassword() {
        // This number was never added with a password, so the SMS log-in leads to SetPass instead
        // of Home.
        val setPass = build(SetPassActivity::class.java, smsLogIn("13800000003"))
        click(setPass, R.id.iv_passVisible)
        assertTrue(setPass.findViewById<EditText>(R.id.et_password).transformationMethod is HideReturnsTransformationMethod)
        setText(setPass, R.id.et_password, "Abc12345")
        click(setPass, R.id.btn_resetPass)
        await(EditUserInfoActivity::class.java)
        assertEquals("Abc12345", server.users.getValue("13800000003").password)
    }

    @Test
    fun registerWithTheIssuedCodeAndSetAPassword() {
        click(startAtLogin(), R.id.tv_regist)
        // await returns the intent of the started screen, and build creates the activity from it.
        val regist = build(RegistActivity::class.java, await(RegistActivity::class.java))
        setText(regist, R.id.et_tele, "13800000004")
        regist.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        click(regist, R.id.btn_next)
        // the code page asks for a code as soon as it shows
        waitFor { server.smsCodes.containsKey("13800000004") }
        typeCode(regist, server.smsCodes.getValue("13800000004"))
        // Waits both for the server to hold the new user and for the password step's button to be
        // shown.
        waitFor { server.users["13800000004"] != null && regist.findViewById<View>(R.id.btn_resetPass).isShown }
        setText(regist, R.id.et_password, "Abc12345")
        click(regist, R.id.btn_resetPass)
        await(EditUserInfoActivity::class.java)
        assertEquals("Abc12345", server.users.getValue("13800000004").password)
    }

    @Test
    fun forgotPasswordResetsItAndLogsOut() {
        server.addUser("13800000005", "Old12345")
        click(startAtLogin(), R.id.tv_forgetPassword)
        val forget = build(ForgetPassActivity::class.java, await(ForgetPassActivity::class.java))
        click(forget, R.id.tv_getCode)
        // With the number still empty, the click shows only the invalid-mobile toast.
        assertEquals(app.getString(R.string.login_mobile_error), ShadowToast.getTextOfLatestToast())
        setText(forget, R.id.et_telNumber, "13800000005")
        click(forget, R.id.tv_getCode)
        waitFor { server.smsCodes.containsKey("13800000005") }
        setText(forget, R.id.et_vCode, server.smsCodes.getValue("13800000005"))
        setText(forget, R.id.et_password, "New12345")
        click(forget, R.id.btn_ok)
        await(LoginActivity::class.java)
        assertEquals("New12345", server.users.getValue("13800000005").password)
        // No tokens are left on the server after the reset.
        assertTrue(server.tokens.isEmpty())
    }

    @Test
    fun weChatLogInBindsAnAccountThenLogsInDirectly() {
        server.addUser("13800000006", "Abc12345")
        click(startAtLogin(), R.id.iv_wx) // WeChat's app answers:
        // The auth code stands for wx-user-6, which has no binding yet, so the app opens the bind
        // screen.
        build(WXEntryActivity::class.java, weChatAnswer(server.wechatAuthCode("wx-user-6")))
        val bind = build(WXBindActivity::class.java, await(WXBindActivity::class.java))
        click(bind, R.id.tv_bind_type) // to an existing account
        setText(bind, R.id.et_telNumber, "13800000006")
        click(bind, R.id.tv_code)
        waitFor { server.smsCodes.containsKey("13800000006") }
        setText(bind, R.id.et_code, server.smsCodes.getValue("13800000006"))
        click(bind, R.id.btn_ok)
        await(HomeActivity::class.java)
        // The server now maps the WeChat user to the phone number.
        assertEquals("13800000006", server.wechatBindings["wx-user-6"])
        // A fresh code for the same WeChat user finds the binding and goes to Home without the
        // bind screen.
        build(WXEntryActivity::class.java, weChatAnswer(server.wechatAuthCode("wx-user-6")))
        await(HomeActivity::class.java)
    }

    @Test
    fun privacyConsentIsAskedOnceAndDeclineLogsOut() {
        startAtHome("13800000007")
        // At first start on Home with a new number, consent is due.
        val accept = build(PrivacyActivity::class.java, await(PrivacyActivity::class.java))
        click(accept, R.id.positiveTv)
        assertTrue(accept.isFinishing)
        // After acceptance, asking again returns null because no consent is due.
        assertEquals(null, privacyToConsent())
        // Raising the server's version makes consent due once more.
        server.privacyVersion = 2
        val decline = build(PrivacyActivity::class.java, privacyToConsent()!!)
        click(decline, R.id.negativeTv)
        await(LoginActivity::class.java)
        // Declining clears the stored token to an empty string.
        assertEquals("", UserHelper.getToken())
    }

    @Test
    fun expiredTokenLogsOutToLogin() {
        val setPass = build(SetPassActivity::class.java, smsLogIn("13800000008"))
        // Every issued token is invalidated, so the next authenticated request is refused.
        server.expireTokens()
        setText(setPass, R.id.et_password, "Abc12345")
        click(setPass, R.id.btn_resetPass)
        await(LoginActivity::class.java)
        // The password stays unset because the request never succeeded.
        assertEquals(null, server.users.getValue("13800000008").password)
    }

    @Test
    fun mismatchedPasswordsAreRefused() {
        // No log-in comes first, because the mismatch is caught on the screen itself.
        val modify = build(ModifyPassActivity::class.java, Intent(app, ModifyPassActivity::class.java))
        setText(modify, R.id.edit_old_pwd, "Old12345")
        setText(modify, R.id.edit_new_pwd, "New12345")
        setText(modify, R.id.edit_confirm_pwd, "New12346")
        click(modify, R.id.btn_ok)
        assertEquals(app.getString(R.string.pass_no_same), ShadowToast.getTextOfLatestToast())
        // No recorded call path mentions modify-password, which shows that no request was sent.
        assertTrue(server.calls.none { it.contains("modify-password") })
    }

    /** Asks the server for the latest privacy version as Home does; the PrivacyActivity intent if consent is due. */
    private fun privacyToConsent(): Intent? {
        var answer: Pair<Boolean, PrivacyVersion>? = null
        // The callback gives whether consent is needed and the latest version. It runs later, so
        // answer is polled below.
        PrivacyPresenterImpl(UserHelper.getMobile()).getPrivacy { need, version -> answer = need to version }
        waitFor { answer != null }
        // takeIf turns a not-needed answer into null. Otherwise the version rides in the
        // tag_privacy extra.
        return answer!!.takeIf { it.first }?.let { Intent(app, PrivacyActivity::class.java).putExtra("tag_privacy", it.second) }
    }

    /** Logs in by SMS code on the Login screen; answers the intent of the next screen (Home or SetPass). */
    private fun smsLogIn(phone: String): Intent {
        val login = startAtLogin()
        // Checking cb_vCode switches the form to SMS-code mode.
        login.findViewById<CheckBox>(R.id.cb_vCode).isChecked = true
        setText(login, R.id.et_telNumber, phone)
        click(login, R.id.tv_getCode)
        waitFor { server.smsCodes.containsKey(phone) }
        typeCode(login, server.smsCodes.getValue(phone))
        // correcting the number after the code keeps log-in open: no password is asked in this mode
        setText(login, R.id.et_telNumber, phone)
        // Log-in must be enabled with only the number and the code filled in.
        assertTrue(login.findViewById<View>(R.id.btn_login).isClickable)
        click(login, R.id.btn_login)
        passSlider(login)
        // Returns the intent of whichever of the two screens starts.
        return await(HomeActivity::class.java, SetPassActivity::class.java)
    }

    /** The intent WeChat sends back after its user agreed to log in: a SendAuth answer with [code]. */
    private fun weChatAnswer(code: String): Intent {
        val bundle = Bundle()
        // errCode 0 marks the answer as a success. toBundle writes the response fields into
        // bundle.
        SendAuth.Resp().apply { errCode = 0; this.code = code; state = "wechat_sdk_demo_test" }.toBundle(bundle)
        // Sends the answer to this app's own package, so the started activity is recorded and
        // await can pick up its intent.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        // Adds the wx_token_key extra to the recorded intent before WXEntryActivity is built from
        // it.
        return await(WXEntryActivity::class.java).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    }
}
