/*
 * Sends a Wi-Fi password for the device identified by tuuid and passes the result to a
 * ResultCallback.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.WifiConfigureRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WifiConfigPresenter(val mView:ResultCallback<ResponseBody>): BaseRepository(){
    fun configureWifi(tuuid:String,pass:String){
        mView.onRequestStart()
        // onRequestStart fires first; the enqueued call then reaches doFailure on a transport
        // error or doResponse for any HTTP response.
        getApiWithToken().configureWifi(tuuid, WifiConfigureRequest(pass)).enqueue(object :Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                mView.doFailure(t)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                mView.doResponse(response)
            }
        })
    }
}
