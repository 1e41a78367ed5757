/*
 * Declares the two OTA endpoints, a version check and a device registration, each posting an
 * OtaUpdateBean as the JSON body.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.OtaUpdateBean
import iot.chinamobile.rearview.model.bean.OtaUpdateResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * OTA更新 API 接口
 */
interface OtaApi {
    @POST("/api/v0/version/check")
    fun checkVersion(@Body otaUpdateBean: OtaUpdateBean): Call<OtaUpdateResult>

    @POST("/api/v0/devices")
    fun registerDevice(@Body otaUpdateBean: OtaUpdateBean): Call<NoBodyEntity>
}
