/*
 * Binds a WeChat login either to a newly created account or to an existing one, using the view
 * held by LoginPresenter. Each method calls onRequestStart, then enqueues a token-authenticated
 * Retrofit call and hands the result to doFailure or doResponse.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.model.bean.WXBindbyHadAccountRequest
import iot.chinamobile.rearview.model.bean.WXBindbyNewAccountRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WxBindPresenter(view: BaseResultView) : LoginPresenter(view) {

    /**
     * The UserBean response is passed to the view unchanged, including error statuses, so the view
     * must check whether the call succeeded.
     */
    fun bindNewWxAccount(body: WXBindbyNewAccountRequest) {
        view.onRequestStart()

        getApiWithToken().bindWechatToNewAccount(body)
            .enqueue(object : Callback<UserBean> {
                override fun onFailure(call: Call<UserBean>?, e: Throwable?) {
                    view.doFailure(e)
                }

                override fun onResponse(call: Call<UserBean>?, response: Response<UserBean>?) {
                    view.doResponse(response)
                }
            })
    }

    /**
     * Same flow as bindNewWxAccount, but with the existing-account request body and its own
     * endpoint.
     */
    fun bindExistingWxAccount(body: WXBindbyHadAccountRequest) {
        view.onRequestStart()
        getApiWithToken().bindWechatToExistingAccount(body)
            .enqueue(object : Callback<UserBean> {
                override fun onFailure(call: Call<UserBean>?, e: Throwable?) {
                    view.doFailure(e)
                }

                override fun onResponse(
                    call: Call<UserBean>?,
                    response: Response<UserBean>?
                ) {
                    view.doResponse(response)
                }
            })
    }
}
