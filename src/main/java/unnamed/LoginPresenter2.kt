/*
 * Drives the login screens: password, SMS-code and WeChat logins, sending SMS codes, and a
 * countdown that runs in TimerService. startTimer registers this presenter's handler with
 * TimerService and then starts the service, so tick and finish messages reach the view as
 * onMessage and onLoaded. Each network call signals view.onRequestStart first and then reports
 * through the BaseResultLoadView. loginWeChat only launches the WeChat authorization request.
 * wxLogin is the separate step that sends a WXloginRequest.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import okhttp3.ResponseBody

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.CodeResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.LoginPWDRequest
import iot.chinamobile.rearview.model.bean.LoginSMSRequest
import iot.chinamobile.rearview.model.bean.SMSCodeRequest
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.model.bean.WXloginRequest
import iot.chinamobile.rearview.service.TimerService
import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPresenter2(val view: BaseResultLoadView) :
    BaseRepository() {
    fun startTimer(context: Context) {
        Logger.log("RearviewMirror", "开始倒计时")
        // The handler is handed to TimerService before the service starts, so it is already in
        // place when the service begins running.
        TimerService.setHandler(handler)
        context.startService(Intent(context, TimerService::class.java))
    }

    fun stopTimer(context: Context) {
        Logger.log("RearviewMirror", "停止倒计时")
        context.stopService(Intent(context, TimerService::class.java))
    }

    /**
     * Tick messages carry their text in msg.obj, and the cast throws if it is not a String. Other
     * what codes are ignored. Returning false lets the Handler's own handleMessage run as well.
     */
    private val handler =
        Handler { msg ->
            when (msg.what) {
                VerifyCodeTimer.whatTick -> {
                    view.onMessage(msg.obj as String)
                }
                VerifyCodeTimer.whatFinish -> {
                    view.onLoaded()
                }
            }
            false
        }

    fun loginByPassword(body: LoginPWDRequest) {
        view.onRequestStart()
        getApi().loginWithPassword(body).enqueue(object : Callback<UserBean> {
            override fun onResponse(
                call: Call<UserBean>?,
                response: Response<UserBean>?
            ) {
                // With a null response nothing reaches the view.
                response?.let {
                    view.doResponse(it)
                }
            }

            override fun onFailure(
                call: Call<UserBean>?,
                t: Throwable?
            ) {
                // A null Throwable or a null message gives an empty errorMsg here.
                view.onError2(ErrorResult(errorMsg = t?.message ?: ""))
                view.onFinish()
            }
        })
    }

    fun loginBySms(login: LoginSMSRequest) {
        view.onRequestStart()
        getApi().loginWithSms(login).enqueue(object : Callback<UserBean> {
            override fun onResponse(
                call: Call<UserBean>?, response: Response<UserBean>?
            ) {
                response?.let {
                    view.doResponse(it)
                }
            }

            override fun onFailure(
                call: Call<UserBean>?,
                t: Throwable?
            ) {
                // t?.message.toString() yields the text "null" when t or its message is null.
                view.onError2(ErrorResult(errorMsg = t?.message.toString()))
                view.onFinish()
            }
        })
    }

    /**
     * 发送短信验证码
     */
    fun sendSmsCode(request: SMSCodeRequest) {
        view.onRequestStart()
        getApi().sendSmsCode(request).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                // onFinish runs before the outcome here, unlike in the login calls. No error is
                // reported when t is null.
                view.onFinish()
                t?.let {
                    view.onError2(ErrorResult("10000", "网络异常"))
                }
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                view.onFinish()
                response?.let {
                    // Any non-null errorBody counts as failure and is parsed as ErrorResult JSON.
                    // If parsing throws, a generic error is sent instead.
                    if (response.errorBody() != null) {
                        try {
                            val gson = Gson()
                            view.onError2(
                                gson.fromJson(
                                    response.errorBody()?.string(),
                                    ErrorResult::class.java
                                )
                            )
                        } catch (e: Exception) {
                            view.onError2(ErrorResult(errorMsg = "网络异常"))
                        }
                    } else {
                        // Success carries an empty CodeResult, and the response body is not
                        // parsed.
                        view.onSuccess(CodeResult(""))

                    }
                    // The body is read only to log whether it is empty. string() consumes the
                    // body, so it cannot be read again afterwards.
                    Logger.log("RearviewMirror", response.body()?.string() == "")
                }
            }
        })
    }

    fun loginWeChat(activity: RearviewBaseActivity) {
        // Without a WeChat API instance a toast is shown and no request is sent.
        if (WeChatApiHolder.getInstance().getWxApi() == null) {
            val target: Any = activity
            val msg = activity.getString(R.string.wx_error)
            // The context is picked by the runtime type of activity, and any type other than
            // AppCompatActivity or Fragment throws.
            val context: Context? = when (target) {
                is AppCompatActivity -> target
                is Fragment -> target.context
                else -> throw IllegalArgumentException("不支持该类型 ${target.javaClass.simpleName}")
            }
            context?.let {
                Toast.makeText(it, msg, Toast.LENGTH_SHORT).show()
            }
            return
        }
        if (!WeChatApiHolder.getInstance().getWxApi()!!.isWXAppInstalled) {
            val target: Any = activity
            val msg = activity.getString(R.string.no_wx)
            val context: Context? = when (target) {
                is AppCompatActivity -> target
                is Fragment -> target.context
                else -> throw IllegalArgumentException("不支持该类型 ${target.javaClass.simpleName}")
            }
            context?.let {
                Toast.makeText(it, msg, Toast.LENGTH_SHORT).show()
            }
        } else {
            // Asks for the snsapi_userinfo scope. Nothing here handles the reply.
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            WeChatApiHolder.getInstance().getWxApi()?.sendReq(req)
        }
    }

    fun wxLogin(wXloginRequest: WXloginRequest) {
        view.onRequestStart()
        // Unlike the other logins, this uses getApiWithToken(), and both outcomes are delegated to the
        // view.
        getApiWithToken().loginWithWechat(wXloginRequest).enqueue(object : Callback<UserBean> {
            override fun onResponse(call: Call<UserBean>, response: Response<UserBean>) {
                view.doResponse(response)
            }

            override fun onFailure(call: Call<UserBean>, t: Throwable) {
                view.doFailure(t)
            }
        })
    }
}
