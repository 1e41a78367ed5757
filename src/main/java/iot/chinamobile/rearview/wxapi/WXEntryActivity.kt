/*
 * Handles the results the WeChat SDK sends back to this activity. A successful login authorization
 * becomes a server login request, and the server's answer decides the next screen. onCreate hands
 * the launching intent to the SDK, which calls onResp. An OK auth response builds a request with a
 * fresh uuid and passes it to the presenter, whose onSuccess or onError2 callback then routes the
 * user. The uuid is written before the request and read again in onSuccess when the account still
 * needs binding.
 */
package iot.chinamobile.rearview.wxapi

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
import java.util.UUID
import kotlinx.coroutines.launch
import unnamed.AppUtils
import unnamed.BaseResultLoadView
import unnamed.DeviceUtils
import unnamed.LoginPresenter2
import unnamed.Logger
import unnamed.UserHelper
import unnamed.WeChatApiHolder

class WXEntryActivity : CoroutineBaseActivity(), BaseResultLoadView, IWXAPIEventHandler {


    /**
     * Replaces the base class's theme with a transition theme for this activity.
     */
    override fun initTheme() {
        super.initTheme()
        setTheme(R.style.AppThemeTransition)
    }

    /**
     * The presenter gets this activity as its view, so login outcomes come back through the
     * BaseResultLoadView callbacks below.
     */
    private val presenter = LoginPresenter2(this)

    /**
     * These two values are compared with BaseResp.type to tell a login result from a share result.
     */
    private val authType = 1
    private val shareType = 2
    /**
     * Assigned only in the login branch of onResp. onSuccess reads it only after a request built
     * there, so it is set by then.
     */
    lateinit var uuid:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SDK parses the intent and calls back onReq or onResp. If no API object is available,
        // nothing is dispatched and the activity stays open.
        WeChatApiHolder.getInstance().getWxApi()?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    /**
     * A null response or an error code not listed here matches no branch, so the activity is left
     * open.
     */
    override fun onResp(baseResp: BaseResp?) {
        //返回错误码
        when (baseResp?.errCode) {
            // 一般错误
            BaseResp.ErrCode.ERR_COMM -> {
                finish()
            }
            // 发送失败
            BaseResp.ErrCode.ERR_SENT_FAILED -> {
                finish()
            }
            // 认证被拒绝
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                finish()
            }
            //请求命令不支持
            BaseResp.ErrCode.ERR_UNSUPPORT -> {
                finish()
            }
            // 被禁止
            BaseResp.ErrCode.ERR_BAN -> {
                finish()
            }
            // 用户取消
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                // A cancelled share and a cancelled login get different toasts, but both close the
                // activity.
                if (shareType == baseResp?.type) {//分享
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
                }
                finish()
            }

            BaseResp.ErrCode.ERR_OK -> {
                when (baseResp.type) {
                    authType -> {//登录
                        // A type 1 response is read as SendAuth.Resp to get the one-time code,
                        // which the server exchanges for a login.
                        val resp = baseResp as SendAuth.Resp
                        //提供code
                        val code = resp.code
                        // A new uuid is made for each login attempt. It goes out with the request
                        // and is later passed to WXBindActivity.
                        uuid=UUID.randomUUID().toString()
                        val wXloginRequest =
                            WXloginRequest(
                                AppUtils.getVersionName(this),
                                code,
                                DeviceUtils.getDeviceId(),
                                DeviceUtils.getDeviceId(),
                                DeviceUtils.getDeviceModel(),
                                DeviceUtils.OS_VERSION,
                                "ANDROID",
                                uuid
                            )

                        // The answer arrives later through onSuccess or onError2. The activity
                        // stays open until one of them finishes it.
                        presenter.wxLogin(wXloginRequest)
                    }
                    shareType -> {
                        finish()
                    }
                }
            }
        }
    }


    override fun onRequestStart() {

    }

    override fun onFinish() {
    }

    override fun onSuccess(result: BaseResult?) {
        if (result != null) {
            if (result is UserBean) {
                Logger.d(logTag, result.toString())
                // With no token, the account must be bound first. With firstLogin, a password is
                // set first. Otherwise the user data is stored before Home opens.
                if (result.token.isNullOrEmpty()) {
                    WXBindActivity.launch(this,uuid)
                    finish()
                } else if (result.firstLogin) {
                    Intent(this, SetPassActivity::class.java)
                        .apply {
                            putExtra("userBean", result)
                        }.let {
                            startActivity(it)
                        }
                    finish()
                } else {
                    // 初始化用户信息后进入首页
                    launch {
                        UserHelper.initUser(result) {
                            // finish() runs inside the initUser callback, so the activity stays
                            // alive until the user data is stored.
                            startActivity(Intent(this@WXEntryActivity, HomeActivity::class.java))
                            finish()
                        }
                    }
                }
            } else {
                // A result that is not a UserBean shows a toast but does not finish the activity.
                val string = "未知错误"
                Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
            }
        } else {
            showMessageAndFinish("微信登录异常,请稍后重试")
        }
    }

    override fun onError2(result: ErrorResult?) {
        showMessageAndFinish(result?.errorMsg!!)
    }

    /**
     * Shared by the null-result and error paths: shows the text, then closes the activity.
     */
    private fun showMessageAndFinish(string: String) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onLoaded() {
    }

    override fun getLayoutId(): Int= R.layout.layout_trans

    override fun onMessage(time: String) {

    }

}
