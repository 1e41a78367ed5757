/*
 * Drives SMS login: it requests a verification code, submits the login, and starts or stops a
 * countdown service whose ticks come back through a Handler. Each request first calls
 * onRequestStart and then reports through the view's callbacks. The code request ends in onFinish
 * on every path, while a login response goes only to doResponse. startTimer must run before the
 * countdown so that the service holds the handler.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import com.google.gson.Gson
import iot.chinamobile.rearview.model.bean.CodeResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.LoginSMSRequest
import iot.chinamobile.rearview.model.bean.SMSCodeRequest
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.service.TimerService
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class LoginPresenter(val view: BaseResultView) : BaseRepository() {

    /**
     * Bound to the Looper of the thread that builds the presenter; a tick carries a String shown
     * as a message, and finish clears it. Returning false lets the Handler's own handleMessage run
     * as well.
     */
    private val handler = Handler(Handler.Callback { message: Message ->
        when (message.what) {
            VerifyCodeTimer.whatTick -> view.showMessage(message.obj as String)
            VerifyCodeTimer.whatFinish -> view.showEmpty()
        }
        false
    })

    fun requestSmsCode(param: SMSCodeRequest) {
        view.onRequestStart()
        getApi().sendSmsCode(param).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>?) {
                view.onFinish()
                response?.run {
                    // A non-null errorBody marks a failed response; its JSON is parsed as
                    // ErrorResult, and unparsable content falls back to a fixed message.
                    if (errorBody() != null) {
                        try {
                            view.onError2(Gson().fromJson(errorBody()?.string(), ErrorResult::class.java))
                        } catch (e: java.lang.Exception) {
                            view.onError2(ErrorResult(errorMsg = "网络异常"))
                        }
                    } else {
                        view.showBaseResult(CodeResult(""))
                    }

                    // Reading body() here consumes it; the log only records whether the body text
                    // is empty.
                    Logger.i("RearviewMirror", (body()?.string() ?: null) == "")
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                view.onFinish()
                // With a null throwable only onFinish runs.
                t?.let {
                    Logger.i("RearviewMirror", it.cause?.message.toString())
                    view.onError2(ErrorResult("10000", "网络异常"))
                }
            }
        })
    }

    fun login(param: LoginSMSRequest) {
        view.onRequestStart()
        getApi().loginWithSms(param).enqueue(object : Callback<UserBean> {
            override fun onResponse(call: Call<UserBean>, response: Response<UserBean>?) {
                // onFinish is left to the view here, and a null response produces no callback at
                // all.
                response?.let { view.doResponse(it) }
            }

            override fun onFailure(call: Call<UserBean>, t: Throwable?) {
                // A missing message yields the text "null", since toString is called on the
                // nullable value.
                view.onError2(ErrorResult(errorMsg = t?.message.toString()))
                view.onFinish()
            }
        })
    }

    fun startTimer(context: Context) {
        Logger.i("RearviewMirror", "开始倒计时")
        // The handler is registered before the service starts, so the first tick has a target.
        TimerService.setHandler(handler)
        val intent = Intent(context, TimerService::class.java)
        context.startService(intent)
    }

    fun stopTimer(context: Context) {
        Logger.i("RearviewMirror", "停止倒计时")
        val intent = Intent(context, TimerService::class.java)
        // Only stops the service; the handler stays registered.
        context.stopService(intent)
    }

    companion object {
        /**
         * Shared by every presenter instance; in this class only these two accessors read or write
         * it.
         */
        private var timing: Boolean = false

        fun setTiming(result: Boolean) {
            timing = result
        }

        fun isTiming(): Boolean {
            return timing
        }
    }

}
