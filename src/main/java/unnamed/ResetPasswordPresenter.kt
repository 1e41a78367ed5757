/*
 * Sends a password reset with a token and request body through Retrofit and reports the outcome to
 * a BooleanView. onRequestStart runs before the call, and onFinish runs first in both callbacks. A
 * success reports true, an HTTP error body is parsed into ErrorResult for onError2, and a
 * transport failure goes to doFailure.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.ResetPassRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordPresenter(val view: BooleanView) : BaseRepository() {

    fun resetPassword(token: String,body:ResetPassRequest) {
        view.onRequestStart()
        getApi().resetPassword(token, body).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                view.onFinish()
                // A null response only ends the loading state; no success or error is reported.
                response?.let {
                    if (it.isSuccessful) {
                        view.onSuccess(true)
                    } else {
                        try {
                            view.onError2(Gson().fromJson(it.errorBody()?.string(), ErrorResult::class.java))
                        } catch (e: JsonSyntaxException) {
                            view.doFailure(e)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
                view.onFinish()
                view.doFailure(throwable)
            }
        })
    }
}
