/*
 * Binds, unbinds and renames terminals for the logged-in user. Every HTTP response goes into
 * handleResponse with an operation code (0 bind, 1 unbind, 2 remark), and the view receives that
 * code in onSuccess. Only binding brackets its call with onRequestStart and onFinish. Every call
 * reports transport failures through doFailure.
 */
package unnamed

import android.content.Intent
import com.google.gson.Gson
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.NullRequest
import iot.chinamobile.rearview.model.bean.RemarkRequest
import iot.chinamobile.rearview.model.bean.TerminalBindRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TerminalBindPresenter(val view: IntegerResultView) : BaseRepository() {


    /**
     * 绑定终端
     */
    fun bindTerminal(uuid: String, terminalBindRequest: TerminalBindRequest) {
        view.onRequestStart()
        // Needs a current user with a userUUID; otherwise the !! throws before any request is
        // sent.
        getApiWithToken().bindTerminal(UserHelper.getCurrentUser()?.userUUID!!, uuid, terminalBindRequest)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                        view.doFailure(e)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>?) {
                        view.onFinish()
                        handleResponse(response, 0)
                    }
                })
    }


    /**
     * 解绑终端
     */

    fun unbindTerminal(uuid: String) {
        getApiWithToken().deleteTerminal(
                UserHelper.getCurrentUser()?.userUUID!!,
                uuid,
                NullRequest()
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>?) {
                handleResponse(response, 1)
            }

            override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                view.doFailure(e)
            }

        })
    }


    /**
     *设置备注
     */
    fun updateRemark(uuid: String, tuuid: String, body: RemarkRequest) {
        getApiWithToken().updateTerminalRemark(uuid, tuuid, body).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
               view.doFailure(e)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>?) {
                handleResponse(response, 2)
            }
        })
    }


    /**
     * Error bodies reach the view as ErrorResult, and a timed-out token also broadcasts the
     * relogin action before onError2. A successful response without an error body yields
     * onSuccess(i).
     */
    private fun handleResponse(response: Response<ResponseBody>?, i: Int) {
        // This if has no braces, so it governs the whole if/else below: a null response produces
        // no callback at all.
        if (response!=null)

        if (response.errorBody() != null) {
            val result = try {
                Gson().fromJson<ErrorResult>(response.errorBody()?.string(), ErrorResult::class.java)
            } catch (e: Exception) {
                view.doFailure(e)
                return
            }
            // Gson returns null for an empty body, so an empty error body becomes a failure that
            // carries the HTTP code.
            if (result == null) {
                view.doFailure(IllegalStateException("Empty error body, HTTP ${response.code()}"))
                return
            }
            if (result.isTokenTimeOUt()) {
                RearviewApplication.context.sendBroadcast(Intent("iot.chinamobile.rearview.relogin"))
            }
            view.onError2(result)
        } else if (response.isSuccessful) {
            view.onSuccess(i)
        }
    }

  companion object
}
