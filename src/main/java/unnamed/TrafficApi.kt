package unnamed

import iot.chinamobile.rearview.model.bean.EtcCardInfoFromAlipayResult
import iot.chinamobile.rearview.model.bean.TrafficWebResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 交通服务 API 接口
 */
interface TrafficApi {

    /**
     * 获取应用授权
     */
    @GET("/v0/getAppAuth")
    fun getAppAuth(
        @Query("authKey") authKey: String,
        @Query("device") device: String,
        @Query("iccid") iccid: String
    ): Call<TrafficWebResult>

    /**
     * 校验并缓存卡信息：GET /validateAndCacheCardInfo.json
     */
    @GET("/validateAndCacheCardInfo.json")
    fun validateCardInfo(
        @QueryMap params: @JvmSuppressWildcards Map<String, Any>
    ): Call<EtcCardInfoFromAlipayResult>

}
