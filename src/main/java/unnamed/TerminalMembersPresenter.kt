/*
 * Fetches the users of a terminal and removes one of them, sending both requests with the token
 * and routing them through the private deliver extension. deliver calls onRequestStart and then
 * enqueues the call. On a response it calls onFinish and then does one of two things: it parses a
 * present error body as ErrorResult for onError2, or it passes the body to the success lambda. A
 * network failure goes only to doFailure, without onFinish.
 */
package unnamed

import com.google.gson.Gson
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.NullRequest
import iot.chinamobile.rearview.model.bean.UserFromTerminalBean
import java.util.TreeMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the users of a terminal and removes one of them from it.
 */
class TerminalMembersPresenter(val view: UserListView) : BaseRepository() {

    fun getUserFromTerminal(tuuid: String) {
        // Signs an empty map, so the signature is the only query data sent.
        getApiWithToken().getUserByTerminal(tuuid, RequestSigner.sign(TreeMap())).deliver { view.onSuccess(it) }
    }

    /**
     * Deletes the binding of the user to the terminal; success is reported through showEmptyUsers.
     */
    fun deleteUserFromTerminal(userUUID: String, tuuid: String) {
        getApiWithToken().deleteTerminal(userUUID, tuuid, NullRequest()).deliver { view.showEmptyUsers() }
    }

    private fun <T> Call<T>.deliver(success: (T?) -> Unit) {
        view.onRequestStart()
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, e: Throwable) {
                view.doFailure(e)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                view.onFinish()
                // errorBody is present only for non-success codes. string() consumes the body, so
                // it is read once here.
                val error = response.errorBody()?.string()
                if (error != null) {
                    view.onError2(Gson().fromJson(error, ErrorResult::class.java))
                } else {
                    // The body can be null on success, which is why the lambda takes T?.
                    success(response.body())
                }
            }
        })
    }
}
