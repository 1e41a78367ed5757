/*
 * Submits feedback for the current user and reports success as SaveResult, or failure as an
 * ErrorResult, through a ResultCallback view.
 */
package unnamed

import com.google.gson.Gson
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.FeedbackRequest
import iot.chinamobile.rearview.model.bean.SaveResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackPresenter(view: ResultCallback<BaseResult>) : BaseRepository() {

    val view: ResultCallback<BaseResult>

    init {
        this.view = view
    }

    fun submitFeedback(body: FeedbackRequest) {
        view.onRequestStart()
        // Needs a current user with a userUUID; otherwise !! throws before the request is sent.
        getApiWithToken().submitFeedback(UserHelper.getCurrentUser()?.userUUID!!, body)
                .enqueue(object : Callback<ResponseBody> {
                    // Transport failures reach doFailure only; onFinish is called only after a
                    // non-null response.
                    override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                        view.doFailure(e)
                    }

                    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                        response?.run {
                            if (isSuccessful) {
                                view.onSuccess(SaveResult())
                            } else {
                                // Gson yields null for a null or empty body, and the catch yields
                                // null for malformed JSON. Either way the fallback carries the
                                // HTTP status message.
                                val parsed: ErrorResult? = try {
                                    Gson().fromJson(errorBody()?.string(), ErrorResult::class.java)
                                } catch (e: Exception) {
                                    null
                                }
                                view.onError2(parsed ?: ErrorResult(errorMsg = message()))
                            }
                            view.onFinish()
                        }
                    }
                })

    }
}
