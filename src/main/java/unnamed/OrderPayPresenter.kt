package unnamed

import iot.chinamobile.rearview.model.bean.BuyTrafficBean
import iot.chinamobile.rearview.model.bean.BuyTrafficResultBean
import iot.chinamobile.rearview.ui.activity.traffic.OrderPayActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Places the order for a flow package. The order type in the result tells the screen how to pay.
 */
class OrderPayPresenter(val activity: OrderPayActivity) : BaseRepository() {

    fun buyTraffic(iccid: String, request: BuyTrafficBean, view: ResultCallback<BuyTrafficResultBean>) {
        view.onRequestStart()
        getApiWithToken().buyTraffic(iccid, request).enqueue(object : Callback<BuyTrafficResultBean> {
            override fun onFailure(call: Call<BuyTrafficResultBean>, t: Throwable) {
                view.doFailure(t)
            }

            override fun onResponse(call: Call<BuyTrafficResultBean>, response: Response<BuyTrafficResultBean>) {
                view.doResponse(response)
            }
        })
    }
}
