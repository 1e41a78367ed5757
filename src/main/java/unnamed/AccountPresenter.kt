/*
 * Wraps the account calls, password reset and logout, in Retrofit callbacks and turns each outcome
 * into a call on the view inherited from LoginPresenter. Both methods enqueue asynchronously, so
 * the view hears back later on the callback thread. A success maps to an empty result object
 * passed to showBaseResult. An HTTP error status maps to onError2 with the server's JSON error
 * body, and a transport failure maps to doFailure.
 */
package unnamed

import com.google.gson.Gson
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.LogoutResult
import iot.chinamobile.rearview.model.bean.NullRequest
import iot.chinamobile.rearview.model.bean.ResetPassRequest
import iot.chinamobile.rearview.model.bean.ResetPassResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountPresenter(view: BaseResultView) : LoginPresenter(view) {

    /**
     * Brackets the request with onRequestStart and onFinish. onFinish comes first in both
     * callbacks, so the view stops its progress state before it sees the outcome. A null response
     * ends after onFinish with no result.
     */
    fun resetPassword(token: String, body: ResetPassRequest) {
        view.onRequestStart()

        getApi().resetPassword(token, body)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>,
                                            response: Response<ResponseBody>?) {
                        view.onFinish()
                        response?.run {
                            if (isSuccessful) {
                                view.showBaseResult(ResetPassResult())
                            } else {
                                // A non-JSON error body throws here. It is caught, as in
                                // logout.
                                try {
                                    view.onError2(Gson().fromJson<ErrorResult>(errorBody()?.string(), ErrorResult::class.java)
                                    )
                                } catch (e: Exception) {
                                    view.onError2(ErrorResult())
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                        view.onFinish()
                        view.doFailure(e)
                    }
                })

    }

    /**
     * Unlike resetPassword, this sends no onRequestStart. A network failure still ends in
     * showBaseResult(LogoutResult()), so the view proceeds as logged out either way. onFinish is
     * called only when a response arrives.
     */
    fun logout(token: String) {
        getApi().logout(token, NullRequest())
                .enqueue(object : Callback<ResponseBody> {

                    override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                        view.doFailure(e)
                        view.showBaseResult(LogoutResult())
                    }

                    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                        view.onFinish()
                        if (response!!.isSuccessful) {
                            view.showBaseResult(LogoutResult())
                        } else {
                            try {
                                view.onError2(Gson().fromJson<ErrorResult>(response.errorBody()?.string()
                                        , ErrorResult::class.java))
                            } catch (e: Exception) {
                                view.onError2(ErrorResult())
                            }

                        }
                    }
                })

    }
}
