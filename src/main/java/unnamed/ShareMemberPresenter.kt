/*
 * Shares a terminal with another account through the token-authenticated API. It reports the start
 * to the callback at once and later passes Retrofit's asynchronous outcome to it.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ShareMemberRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShareMemberPresenter(view: ResultCallback<ResponseBody>) : BaseRepository() {

    val view: ResultCallback<ResponseBody> = view


    fun shareMember(tuuid: String, account: String) {
        // This runs on the caller's thread before the call is queued, so it comes before any
        // outcome handling.
        view.onRequestStart()
        getApiWithToken().shareTerminal(tuuid, ShareMemberRequest(account))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        view.doFailure(t)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        view.doResponse(response)
                    }
                })
    }

}
