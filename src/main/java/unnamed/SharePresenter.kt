/*
 * Fetches the signed, paged list of share requests and sends share confirmations, reporting the
 * results to a ShareView. Both calls use Retrofit's enqueue and handle responses the same way. An
 * error body is parsed as ErrorResult and goes to onErrorCode with a new sequence when the view is
 * an ErrorCodeView, or to onError2 otherwise. If parsing fails, a generic network-error result
 * goes the same way. Transport failures go to doFailure without onFinish.
 */
package unnamed

import com.google.gson.Gson
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.ShareConfirmRequest
import iot.chinamobile.rearview.model.bean.ShareRequestBean
import java.util.TreeMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SharePresenter(mView: ShareView) : BindTerminalPresenter(mView) {
    val view2: ShareView=mView

    /**
     * Next page to request. It is reset to 1 for a fresh load and advanced only after a response
     * without an error body, so a page that failed is requested again on the next load-more.
     */
    private var currentPage: Int = 1

    /**
     * 获取共享列表,每页50条
     */
    fun loadShares(loadMore: Boolean, showProgress: Boolean = true) {
        if (!showProgress)
            view2.onRequestStart()
        if (!loadMore)
            currentPage = 1
        // The TreeMap keeps the parameters sorted by key when they are handed to
        // RequestSigner.sign, for example currentPage=1 and pageSize=50 on a fresh load.
        val map: TreeMap<String, Any> = TreeMap()
        map["currentPage"] = currentPage
        map["pageSize"] = 50
        getApiWithToken().getShareRequests(RequestSigner.sign(map)).enqueue(object : Callback<ShareRequestBean?> {
            override fun onFailure(call: Call<ShareRequestBean?>, t: Throwable) {
                view2.doFailure(t)
            }

            override fun onResponse(call: Call<ShareRequestBean?>, response: Response<ShareRequestBean?>) {
                view2.onFinish()
                if (response.errorBody() != null) {
                    response.errorBody()?.string()?.let {
                        try {
                            val result: ErrorResult = Gson().fromJson(it, ErrorResult::class.java)
                            when (view2) {
                                is ErrorCodeView -> view2.onErrorCode(result, newSequence())
                                else -> view2.onError2(result)
                            }
                        } catch (ex: Exception) {
                            when (view2) {
                                is ErrorCodeView -> view2.onErrorCode(ErrorResult(errorMsg = "网络异常"), newSequence())
                                else -> view2.onError2(ErrorResult(errorMsg = "网络异常"))
                            }
                        }
                    }
                } else {
                    // For example, a fresh load requests page 1 and leaves currentPage at 2, so
                    // the next loadMore asks for page 2; loadMore is passed on so the view knows
                    // whether to append or replace.
                    currentPage++
                    view2.onShare(response.body(), loadMore)
                }
            }
        })
    }

    /**
     * 申请共享结果确认
     */
    fun confirmShare(tuuid: String, confirm: Boolean) {
        view2.onRequestStart()
        getApiWithToken().confirmShare(tuuid, ShareConfirmRequest(confirm)).enqueue(object : Callback<NoBodyEntity?> {
            override fun onFailure(call: Call<NoBodyEntity?>, t: Throwable) {
                view.doFailure(t)
            }

            override fun onResponse(call: Call<NoBodyEntity?>, response: Response<NoBodyEntity?>) {
                view2.onFinish()
                if (response.errorBody() != null) {
                    response.errorBody()?.string()?.let {
                        try {
                            val result: ErrorResult = Gson().fromJson(it, ErrorResult::class.java)
                            when (view2) {
                                is ErrorCodeView -> view2.onErrorCode(result, newSequence())
                                else -> view2.onError2(result)
                            }
                        } catch (ex: Exception) {
                            when (view2) {
                                is ErrorCodeView -> view2.onErrorCode(ErrorResult(errorMsg = "网络异常"), newSequence())
                                else -> view2.onError2(ErrorResult(errorMsg = "网络异常"))
                            }
                        }
                    }
                } else {
                    // On success the view gets back the same terminal id and decision that were
                    // sent.
                    view2.onShareUrl(tuuid, confirm)
                }
            }
        })
    }
}
