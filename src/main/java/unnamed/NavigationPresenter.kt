/*
 * Sends a SendNavigationRequest for a given uuid through the token-bearing API and reports a
 * Boolean result to a ResultCallback. onFinish is called before either outcome. A 2xx response
 * yields onSuccess(true). Other status codes and transport failures become ErrorResult values
 * passed to onError2.
 */
package unnamed

import com.google.gson.Gson
import okhttp3.ResponseBody

import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.SendNavigationRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NavigationPresenter(val view: ResultCallback<Boolean>) :
    BaseRepository() {
    fun sendNavigation(uuid: String, navigation: SendNavigationRequest) {
        view.onRequestStart()
        getApiWithToken().sendNavigation(uuid, navigation).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                view.onFinish()
                // When t or its message is null, the error text becomes "null".
                view.onError2(ErrorResult(errorMsg = t?.message.toString()))
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                view.onFinish()
                // A null response produces only the onFinish call.
                if (response != null) {
                    if (response.isSuccessful) {
                        view.onSuccess(true)
                    } else {
                        val gson = Gson()
                        // If the body is not JSON, for example a 404 with an HTML page, the parse
                        // throws and response.message() becomes the error text.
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
