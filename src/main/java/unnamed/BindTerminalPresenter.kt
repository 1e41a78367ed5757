/*
 * Sends token-authenticated, signed requests for terminals and reports the results to an
 * ErrorCodeView. bindTerminal fetches the current user's terminals with an empty signed parameter
 * map. queryTerminals asks for terminals filtered by IMEI. Both pass every HTTP response, whether
 * success or error, to view.doResponse, while transport failures are reported to the view
 * directly.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TheTerminalResult

import java.util.TreeMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BindTerminalPresenter(val view: ErrorCodeView) :
    BaseRepository() {
    companion object {
        /**
         * Shared by all instances through the companion. Only newSequence increments it, so
         * reading it gives the last number issued, or 0 if none has been issued.
         */
        var sequence = 0
            private set

        fun newSequence(): Int = ++sequence
    }

    fun bindTerminal(showLoading: Boolean) {
        // The start callback fires only when showLoading is false.
        if (!showLoading) view.onRequestStart()
        this.let {
            val userUuid = UserHelper.getCurrentUser()?.userUUID!!
            getApiWithToken().getUserTerminals(userUuid, RequestSigner.sign(TreeMap()))
                .enqueue(object : Callback<BindTerminalResullt> {
                    override fun onFailure(call: Call<BindTerminalResullt>?, t: Throwable?) {
                        t?.let {
                            Logger.error("RearviewMirror", it.cause?.message.toString())
                            val e = ErrorResult(errorMsg = "网络异常")
                            // The error is tagged with the current sequence value without
                            // incrementing it. onFinish still runs when t is null and no error is
                            // sent.
                            view.onErrorCode(e, sequence)
                        }
                        view.onFinish()
                    }

                    override fun onResponse(
                        call: Call<BindTerminalResullt>?,
                        response: Response<BindTerminalResullt>?
                    ) {
                        view.doResponse(response)
                    }

                })
        }
    }

    fun queryTerminals(imei: String) {
        view.onRequestStart()
        // Always asks for the first page of ten. The TreeMap orders the keys as currentPage, imei,
        // pageSize before RequestSigner.sign receives them.
        val map = mapOf(
            "currentPage" to 1,
            "pageSize" to 10,
            "imei" to imei
        )
        val data = TreeMap<String, Any>().also {
            it.putAll(map)
        }
        getApiWithToken().getTerminals(RequestSigner.sign(data)).enqueue(object : Callback<TheTerminalResult> {
            override fun onFailure(call: Call<TheTerminalResult>?, t: Throwable?) {
                view.doFailure(t)
            }

            override fun onResponse(call: Call<TheTerminalResult>?, response: Response<TheTerminalResult>?) {
               view.doResponse(response)
            }

        })
    }

}
