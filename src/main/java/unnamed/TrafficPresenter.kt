/*
 * Fetches a traffic order's detail and posts to activateFlowOrder for an order UUID, both through
 * the token-bearing API. The callback is passed with each call, so one presenter can serve several
 * views. Each call signals onRequestStart, then hands the response to doResponse or the Throwable
 * to doFailure.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.NullRequest
import iot.chinamobile.rearview.model.bean.TrafficDetailBean

import java.util.TreeMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrafficPresenter : BaseRepository() {

    /**
     * The view is passed per call.
     */
    fun getTrafficDetail(uuid: String, view: ResultCallback<TrafficDetailBean>) {
        view.onRequestStart()
        this.let {
            // The detail request has no parameters of its own, so an empty TreeMap is signed.
            getApiWithToken().getFlowOrderDetail(
                uuid,
                RequestSigner.sign(TreeMap())
            ).enqueue(object : Callback<TrafficDetailBean> {
                override fun onFailure(call: Call<TrafficDetailBean>, t: Throwable) {
                    view.doFailure(t)
                }

                override fun onResponse(
                    call: Call<TrafficDetailBean>,
                    response: Response<TrafficDetailBean>
                ) {
                    view.doResponse(response)
                }
            })
        }
    }

    /**
     * Posts an empty NullRequest body to the activateFlowOrder endpoint for orderUUID and delivers
     * the NoBodyEntity response to the view.
     */
    fun cancelOrder(orderUUID: String, view: ResultCallback<NoBodyEntity>) {
        view.onRequestStart()
        getApiWithToken().activateFlowOrder(orderUUID, NullRequest()).enqueue(object : Callback<NoBodyEntity> {
            override fun onFailure(call: Call<NoBodyEntity>, t: Throwable) {
                view.doFailure(t)
            }

            override fun onResponse(call: Call<NoBodyEntity>, response: Response<NoBodyEntity>) {
                view.doResponse(response)
            }
        })
    }
}
