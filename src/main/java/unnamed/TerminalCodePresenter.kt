/*
 * Calls two terminal endpoints and runs a resend countdown on a TextView, all reported to a
 * ResponseBodyView. stopTimer-style naming aside, stopTerminalMonitor requests
 * sendVerifyCodeToTerminal, and bindTerminalCode posts the entered code through setTerminalMaster.
 * The countdown greys out and locks the button while counting from 60 and restores it at zero.
 */
package unnamed

import android.content.Context
import android.widget.TextView

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.TerminalCode

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TerminalCodePresenter(val view: ResponseBodyView) : BaseRepository() {

    fun stopTerminalMonitor(tuuid: String) {
        view.onRequestStart()
        getApi().sendVerifyCodeToTerminal(tuuid).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Any response, including an HTTP error status, is treated as received; a
                // transport failure calls doFailure without onFinish.
                view.onFinish()
                view.onBodyReceived()
            }

            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                view.doFailure(throwable)
            }
        })
    }

    fun bindTerminalCode(tuuid: String, uuid: String,code:String) {

        view.onRequestStart()
        getApi().setTerminalMaster(tuuid, uuid, TerminalCode(code)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The raw response, successful or not, goes to doResponse without onFinish.
                view.doResponse(response)
            }

            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                view.doFailure(throwable)
            }
        })
    }

    fun startSendCodeCountdown(context: Context, tv: TextView) {
        CountDownTimer2().startDownTimer(60) { ms ->
            if (ms > 0) {
                tv.setTextColor(context.resources.getColor(R.color.gray_999999))
                tv.isClickable = false
                tv.text = "${ms}s"
            } else if (ms == 0) {
                tv.setTextColor(context.resources.getColor(R.color.yellow_login))
                tv.isClickable = true
                tv.text = context.resources.getString(R.string.send_vCode)
            }
        }
    }
}
