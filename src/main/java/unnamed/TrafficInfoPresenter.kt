package unnamed

import iot.chinamobile.rearview.model.bean.FlowPackageResult
import iot.chinamobile.rearview.model.bean.TrafficOrderHistoryResult
import iot.chinamobile.rearview.model.bean.TrafficQueryResult
import iot.chinamobile.rearview.ui.activity.traffic.MyTrafficInfoActivity
import iot.chinamobile.rearview.ui.fragment.TrafficOrderFragmentJob
import java.util.TreeMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Queries of one flow card (by iccid) for the three tabs of MyTrafficInfoActivity. Each result goes
 * to the callback passed with the call.
 */
class TrafficInfoPresenter(val activity: MyTrafficInfoActivity) : BaseRepository() {

    fun queryTraffic(iccid: String, view: ResultCallback<TrafficQueryResult>) {
        getApiWithToken().getFlowInfos(iccid, RequestSigner.sign(TreeMap())).deliver(view)
    }

    fun queryFlowPackages(iccid: String, view: ResultCallback<FlowPackageResult>) {
        getApiWithToken().getFlowPackages(iccid, RequestSigner.sign(TreeMap())).deliver(view)
    }

    /**
     * The page is the one the order tab keeps in TrafficOrderFragmentJob.pageIndex.
     */
    fun queryTrafficOrderHistory(iccid: String, view: ResultCallback<TrafficOrderHistoryResult>) {
        val map = TreeMap<String, Any>()
        map["currentPage"] = TrafficOrderFragmentJob.pageIndex
        map["pageSize"] = 10
        getApiWithToken().getFlowOrderHistory(iccid, RequestSigner.sign(map)).deliver(view)
    }

    private fun <T> Call<T>.deliver(view: ResultCallback<T>) {
        view.onRequestStart()
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                view.doFailure(t)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                view.doResponse(response)
            }
        })
    }
}
