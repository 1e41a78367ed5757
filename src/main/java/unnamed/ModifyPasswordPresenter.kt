/*
 * Sends a password change through the token-bearing API and reports a Boolean result to a
 * BooleanResultView. Any 2xx response counts as success. For other codes the error body is parsed
 * as ErrorResult JSON. If parsing throws or yields null, the HTTP status message is used instead.
 */
package unnamed

import com.google.gson.Gson
import okhttp3.ResponseBody

import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.ModifyPassRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModifyPasswordPresenter(val view: BooleanResultView) :
    BaseRepository() {
    fun modifyPassword(body: ModifyPassRequest) {
        view.onRequestStart()
        getApiWithToken().modifyPassword(body).enqueue(object : Callback<ResponseBody> {
            // Failures go straight to doFailure, without the onFinish call that onResponse makes.
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                view.doFailure(t)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                view.onFinish()
                if (response != null) {
                    if (response.isSuccessful) {
                        view.onSuccess(true)
                    } else {
                        val gson = Gson()
                        // A null or empty error body makes fromJson return null, which also
                        // selects the status-message fallback.
                        val parsed: ErrorResult? = try {
                            gson.fromJson(
                                response.errorBody()?.string(),
                                ErrorResult::class.java
                            )
                        } catch (e: Exception) {
                            null
                        }
                        view.onError2(parsed ?: ErrorResult(errorMsg = response.message()))
                    }

                }
            }
        })
    }
}
