/*
 * Receives the result WeChat sends back after an authorization or share request, and turns a
 * successful authorization into an app login. onCreate passes the launching intent to the shared
 * WeChat API, which calls back into onResp. A successful authorization builds a login request from
 * the returned code and a new session id, and sends it to the presenter. The presenter reports
 * back through onSuccess or onError2, which open the bind, set-password or home screen, or show a
 * toast and close. Share results and failures only close the screen, with a toast when the user
 * cancels.
 */
package iot.chinamobile.rearview_test.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.base.CoroutineBaseActivity
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.model.bean.WXloginRequest
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.SetPassActivity
import iot.chinamobile.rearview.ui.activity.WXBindActivity
import kotlinx.coroutines.launch
import unnamed.AppUtils
import unnamed.BaseResultLoadView
import unnamed.DeviceUtils
import unnamed.LoginPresenter2
import unnamed.Logger
import unnamed.UserHelper
import unnamed.WeChatApiHolder
import java.util.UUID

/**
 * Acts as the WeChat SDK event handler and as the load view, so the presenter can report the login
 * outcome back to this screen.
 */
class WXEntryActivity : CoroutineBaseActivity(), BaseResultLoadView, IWXAPIEventHandler {

    override fun setTransitionTheme() {
        super.setTransitionTheme()
        setTheme(R.style.AppThemeTransition)
    }


    //授权消息
    private val authResultType = 1
    //分享消息
    private val shareResultType = 2
    /**
     * The presenter gets this activity as its view, so the result of wxLogin comes back through
     * onSuccess or onError2.
     */
    private val presenter = LoginPresenter2(this)

    override fun getLayoutId(): Int = R.layout.layout_trans

    /**
     * Assigned only in onResp on a successful authorization, which must happen before onSuccess
     * reads it to open the bind screen; reading a lateinit property that was never assigned
     * throws.
     */
    lateinit var uuid: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If wxApi is null, the safe call skips handleIntent, so onResp never runs and the screen
        // stays open.
        WeChatApiHolder.getInstance().wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    /**
     * A null resp, or an error code no branch matches, leaves the activity open with no message.
     */
    override fun onResp(resp: BaseResp?) {
        // Matching on resp?.errCode against non-null constants means resp is non-null inside every
        // branch, so resp.type can be read without a null check.
        when (resp?.errCode) {
            //成功
            BaseResp.ErrCode.ERR_OK -> {
                if (resp.type == authResultType) {
                    // The cast assumes that every response with the authorization type value of 1
                    // is a SendAuth.Resp.
                    val authResp = resp as SendAuth.Resp
                    //授权成功
                    //登录
                    uuid = UUID.randomUUID().toString()
                    // The same device id fills both the imeiNumber and imsiNumber fields.
                    presenter.wxLogin(
                        WXloginRequest(
                            appVersion = AppUtils.getVersionName(this),
                            code = authResp.code,
                            imeiNumber = DeviceUtils.getDeviceId(),
                            imsiNumber = DeviceUtils.getDeviceId(),
                            deviceMode = DeviceUtils.getDeviceModel(),
                            deviceOSVersion = DeviceUtils.OS_VERSION,
                            deviceType = "ANDROID",
                            sessionId = uuid
                        )
                    )
                } else if (resp.type == shareResultType) {
                    //分享成功
                    finish()
                }
            }
            // These failures close the screen without any message to the user.
            BaseResp.ErrCode.ERR_COMM,
            BaseResp.ErrCode.ERR_AUTH_DENIED,
            BaseResp.ErrCode.ERR_SENT_FAILED,
            BaseResp.ErrCode.ERR_UNSUPPORT,
            BaseResp.ErrCode.ERR_BAN -> {
                //授权错误,但属于正常范畴 finish界面
                finish()
            }
            // The response type picks the message: the share type value of 2 gives the
            // share-failed toast, and any other type gives the login-failed toast.
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                //用户取消 进行相应提示
                if (shareResultType == resp.type) {
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
                }
                finish()
            }
        }
    }

    override fun onLoadStart() {
    }

    override fun onLoaded() {
    }

    override fun onFinish() {
    }

    override fun onMessage(time: String) {
    }

    override fun onSuccess(t: BaseResult?) {
        if (t != null) {
            // A non-null result that is not a UserBean only shows a toast and does not finish the
            // activity.
            if (t is UserBean) {
                Logger.log(TAG, t.toString())
                //如果token为空,则微信没有绑定,需要进行微信绑定
                //这里调用微信绑定的前提是获取uuid
                if (t.token.isNullOrEmpty()) {
                    //跳转微信绑定界面
                    WXBindActivity.launch(this, uuid)
                    // The bind screen receives the same session id that was sent with the login
                    // request.
                    finish()
                } else {
                    //登录成功,如果firstLogin为true,则显示设置密码界面
                    if (t.firstLogin) {
                        //跳转设置密码界面
                        val intent = Intent(this, SetPassActivity::class.java)
                        // The whole UserBean is passed as an extra, so the set-password screen can
                        // finish the login.
                        intent.putExtra("userBean", t)
                        startActivity(intent)
                        finish()
                    } else {
                        // The home screen is started only from the initUser callback, after the
                        // user has been set up.
                        launch {
                            //跳转APP主页
                            UserHelper.initUser(t) {
                                startActivity(Intent(this@WXEntryActivity, HomeActivity::class.java))
                                finish()
                            }
                        }
                    }
                }
            } else {
                //未知错误
                Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show()
            }
        } else {
            //登录异常
            showToastAndFinish("微信登录异常,请稍后重试")
        }
    }

    override fun onError2(e: ErrorResult?) {
        showToastAndFinish(e?.errorMsg!!)
    }

    /**
     * 加载失败
     */
    private fun showToastAndFinish(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        finish()
    }
}
