package unnamed

import iot.chinamobile.rearview.model.bean.ConnectedStatusResult
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.VideoAndAlbumResult
import iot.chinamobile.rearview.model.bean.deviceTerminal.DeviceTerminalSettingsResult
import iot.chinamobile.rearview.model.bean.deviceTerminal.LoginTerminalRequest
import iot.chinamobile.rearview.model.bean.deviceTerminal.ModifyDeviceTerminalSettingRequest
import iot.chinamobile.rearview.model.bean.deviceTerminal.TerminalLoginResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 车载设备终端 API 接口（兼容 HR01 / WZFM01）
 *
 * 主要接口：登录 `/v0/login`、设备状态 `/v0/device-status`、设置 `/v0/setting`、
 * 获取设置 `/v0/get-settings`、资源列表 `/v0/resources`。
 */
interface DeviceTerminalApi {

    /** 登录：POST /v0/login */
    @POST("/v0/login")
    fun login(@Body request: LoginTerminalRequest): Call<TerminalLoginResult>

    /** 获取设备状态（连接状态）：GET /v0/device-status */
    @GET("/v0/device-status")
    fun getDeviceStatus(): Call<ConnectedStatusResult>

    /** 修改设备设置：POST /v0/setting */
    @POST("/v0/setting")
    fun updateSettings(@Body request: ModifyDeviceTerminalSettingRequest): Call<NoBodyEntity>

    /** 获取设备设置项：GET /v0/get-settings */
    @GET("/v0/get-settings")
    fun getSettings(): Call<DeviceTerminalSettingsResult>

    /** 查询资源列表：GET /v0/resources，查询视频/相册 */
    @GET("/v0/resources")
    fun queryResources(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<VideoAndAlbumResult>
}
