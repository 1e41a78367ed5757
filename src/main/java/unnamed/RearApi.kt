/*
 * Declares the backend HTTP calls as a Retrofit service interface; Retrofit builds an
 * implementation in which each method returns a Call that runs only when executed or enqueued.
 * Most methods name the HTTP verb and a path starting with a slash, which Retrofit resolves
 * against the host of the base URL, dropping any path the base URL carries. Path placeholders are
 * filled from @Path arguments, query maps become query strings, and @Body objects are written by
 * the configured converter. The endpoints fall into user account calls, file transfer, and the
 * remaining device, vehicle, traffic and message calls.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BindCarToTerminalRequest
import iot.chinamobile.rearview.model.bean.BindTerminalResullt
import iot.chinamobile.rearview.model.bean.BuyTrafficBean
import iot.chinamobile.rearview.model.bean.BuyTrafficResultBean
import iot.chinamobile.rearview.model.bean.CarListResult
import iot.chinamobile.rearview.model.bean.CloudAlbumResult
import iot.chinamobile.rearview.model.bean.CloudVideoResult
import iot.chinamobile.rearview.model.bean.EtcCarInfoResult
import iot.chinamobile.rearview.model.bean.EtcTradeHistoryResult
import iot.chinamobile.rearview.model.bean.FeedbackRequest
import iot.chinamobile.rearview.model.bean.FlowPackageResult
import iot.chinamobile.rearview.model.bean.GetVehicleModelsResponse
import iot.chinamobile.rearview.model.bean.LoginPWDRequest
import iot.chinamobile.rearview.model.bean.LoginSMSRequest
import iot.chinamobile.rearview.model.bean.ModifyPassRequest
import iot.chinamobile.rearview.model.bean.ModifyUserRequest
import iot.chinamobile.rearview.model.bean.ModifyUserResult
import iot.chinamobile.rearview.model.bean.NoBodyEntity
import iot.chinamobile.rearview.model.bean.NullRequest
import iot.chinamobile.rearview.model.bean.PluginCodeResponse
import iot.chinamobile.rearview.model.bean.PrivacyResult
import iot.chinamobile.rearview.model.bean.RealTimeRequest
import iot.chinamobile.rearview.model.bean.RemarkRequest
import iot.chinamobile.rearview.model.bean.RemoveAccountRequest
import iot.chinamobile.rearview.model.bean.ResetPassRequest
import iot.chinamobile.rearview.model.bean.SMSCodeRequest
import iot.chinamobile.rearview.model.bean.SendNavigationRequest
import iot.chinamobile.rearview.model.bean.ShareConfirmRequest
import iot.chinamobile.rearview.model.bean.ShareMemberRequest
import iot.chinamobile.rearview.model.bean.ShareRequestBean
import iot.chinamobile.rearview.model.bean.StartTerminalMonitorResponse
import iot.chinamobile.rearview.model.bean.TerminalBindRequest
import iot.chinamobile.rearview.model.bean.TerminalCode
import iot.chinamobile.rearview.model.bean.TerminalRealTimeResult
import iot.chinamobile.rearview.model.bean.TerminalStatusResult
import iot.chinamobile.rearview.model.bean.TheTerminalResult
import iot.chinamobile.rearview.model.bean.TrackAndEvents
import iot.chinamobile.rearview.model.bean.TrackStatics
import iot.chinamobile.rearview.model.bean.TrafficDetailBean
import iot.chinamobile.rearview.model.bean.TrafficOrderHistoryResult
import iot.chinamobile.rearview.model.bean.TrafficQueryResult
import iot.chinamobile.rearview.model.bean.UploadImgResult
import iot.chinamobile.rearview.model.bean.UserBean
import iot.chinamobile.rearview.model.bean.UserFromTerminalBean
import iot.chinamobile.rearview.model.bean.WXBindbyHadAccountRequest
import iot.chinamobile.rearview.model.bean.WXBindbyNewAccountRequest
import iot.chinamobile.rearview.model.bean.WXloginRequest
import iot.chinamobile.rearview.model.bean.WifiConfigureRequest
import iot.chinamobile.rearview.model.bean.message.MessageNoReadCountResult
import iot.chinamobile.rearview.model.bean.message.MessageResult
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url
import java.util.TreeMap

/**
 * Stops Kotlin from putting wildcards into generic parameter types in the JVM signatures, so
 * Retrofit sees Map<String, Any> exactly as written when it reads these methods by reflection.
 */
@JvmSuppressWildcards
interface RearApi {
    // ==================== REGION 用户相关 ====================

    @POST("/api/v0/users/pwd-login")
    fun loginWithPassword(@Body loginPWDBean: LoginPWDRequest): Call<UserBean>

    /**
     * Returns the same UserBean type as password login, WeChat login and both WeChat bind calls.
     */
    @POST("/api/v0/users/sms-login")
    fun loginWithSms(@Body loginSMSRequest: LoginSMSRequest): Call<UserBean>

    /**
     * Returns the raw ResponseBody, which skips the converter; the caller must read or close it to
     * release the connection.
     */
    @POST("/api/v0/users/modify-password")
    fun modifyPassword(@Body modifyPassRequest: ModifyPassRequest): Call<ResponseBody>

    /**
     * The reply is converted into NoBodyEntity by the configured converter, unlike the
     * ResponseBody calls that hand back raw bytes.
     */
    @POST("/api/v0/users/destory")
    fun removeAccount(@Body removeAccountBean: RemoveAccountRequest): Call<NoBodyEntity>

    @POST("/api/v0/sms-verifiction-codes")
    fun sendSmsCode(@Body smscodeBean: SMSCodeRequest): Call<ResponseBody>

    /**
     * The two WeChat bind calls differ only in path and request type, and both return a UserBean
     * like the login calls.
     */
    @POST("/api/v0/mobile-exist-bind")
    fun bindWechatToExistingAccount(@Body body: WXBindbyHadAccountRequest): Call<UserBean>

    @POST("/api/v0/mobile-register-bind")
    fun bindWechatToNewAccount(@Body body: WXBindbyNewAccountRequest): Call<UserBean>

    @POST("/api/v0/wechat-login")
    fun loginWithWechat(@Body wXloginBean: WXloginRequest): Call<UserBean>
    // ==================== END REGION ====================

    // ==================== REGION 文件上传下载 ====================

    @Multipart
    @POST("/zuul/api/v0/images")
    fun uploadImage(
        @Part("imageUploadType") type: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<UploadImgResult>

    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>
    // ==================== END REGION ====================

    // ==================== REGION 其他接口 ====================

    @POST("/api/v0/terminals/{sn}/vehicles")
    fun bindCarToTerminal(
        @Path("sn") sn: String,
        @Body bindCarToTerminalBean: BindCarToTerminalRequest
    ): Call<NoBodyEntity>

    @POST("/api/v0/flowcards/{iccid}/floworders")
    fun buyTraffic(
        @Path("iccid") iccid: String,
        @Body buyTrafficRequest: BuyTrafficBean
    ): Call<BuyTrafficResultBean>

    @POST("/api/v0/users/{uuid}/feedback")
    fun submitFeedback(
        @Path("uuid") uuid: String,
        @Body feedbackReq: FeedbackRequest
    ): Call<ResponseBody>

    /**
     * Posting to the user's own uuid path sends the ModifyUserRequest and returns the converted
     * ModifyUserResult.
     */
    @POST("/api/v0/users/{uuid}")
    fun modifyUser(
        @Path("uuid") uuid: String,
        @Body modifyUserReq: ModifyUserRequest
    ): Call<ModifyUserResult>

    /**
     * Logout and resetPassword are the only methods here that pass a token header as a parameter;
     * the non-null String type means Kotlin callers cannot pass null.
     */
    @POST("/api/v0/users/logout")
    fun logout(
        @Header("token") token: String,
        @Body bodyReq: NullRequest
    ): Call<ResponseBody>

    /**
     * Starts monitoring for the terminal named by tuuid; resumeMonitor and stopMonitor post to the
     * sibling monitor-continue and monitor-stop paths with a NullRequest body.
     */
    @POST("/api/v0/terminals/{tuuid}/monitor-start")
    fun startTerminalMonitor(
        @Path("tuuid") tuuid: String,
        @Body monitorReq: RealTimeRequest
    ): Call<StartTerminalMonitorResponse>

    /**
     * Sends the token header as logout does, plus a ResetPassRequest body.
     */
    @POST("/api/v0/users/reset-password")
    fun resetPassword(
        @Header("token") token: String,
        @Body req: ResetPassRequest
    ): Call<ResponseBody>

    /**
     * Addressed by sn, unlike the share and configure calls, which take tuuid.
     */
    @POST("/api/v0/terminals/{sn}/navigation")
    fun sendNavigation(
        @Path("sn") sn: String,
        @Body navReq: SendNavigationRequest
    ): Call<ResponseBody>

    /**
     * Confirms a share for a terminal; shareTerminal posts to the share path itself, and incoming
     * share requests are read with getShareRequests.
     */
    @POST("/api/v0/terminals/{tuuid}/share-confirm")
    fun confirmShare(
        @Path("tuuid") tuuid: String,
        @Body confirmReq: ShareConfirmRequest
    ): Call<NoBodyEntity>

    @POST("/api/v0/terminals/{tuuid}/share")
    fun shareTerminal(
        @Path("tuuid") tuuid: String,
        @Body shareReq: ShareMemberRequest
    ): Call<ResponseBody>

    @POST("/api/v0/terminals/{tuuid}/configure")
    fun configureWifi(
        @Path("tuuid") tuuid: String,
        @Body wifiReq: WifiConfigureRequest
    ): Call<ResponseBody>

    /**
     * Deletion goes through POST to a path ending in delete; when Kotlin callers omit bodyReq, the
     * default builds a new NullRequest on each call, and the converter still serializes it as the
     * body.
     */
    @POST("/api/v0/users/{uuid}/terminals/{sn}/delete")
    fun deleteTerminal(
        @Path("uuid") uuid: String,
        @Path("sn") sn: String,
        @Body bodyReq: NullRequest = NullRequest()
    ): Call<ResponseBody>

    /**
     * The user comes first and the terminal is named by tuuid, whereas deleteTerminal and
     * bindTerminal take sn in the same position.
     */
    @POST("/api/v0/users/{uuid}/terminals/{tuuid}/update")
    fun updateTerminalRemark(
        @Path("uuid") uuid: String,
        @Path("tuuid") tuuid: String,
        @Body remarkReq: RemarkRequest
    ): Call<ResponseBody>

    /**
     * Binding posts to the users/{uuid}/terminals/{sn} path with no action suffix, and the body
     * carries the bind details.
     */
    @POST("/api/v0/users/{uuid}/terminals/{sn}")
    fun bindTerminal(
        @Path("uuid") uuid: String,
        @Path("sn") sn: String,
        @Body bindReq: TerminalBindRequest
    ): Call<ResponseBody>

    /**
     * Placeholders are matched by name, so argument order matters only to callers: tuuid first,
     * then uuid, the reverse of the users/terminals paths.
     */
    @POST("/api/v0/terminals/{tuuid}/users/{uuid}/master")
    fun setTerminalMaster(
        @Path("tuuid") tuuid: String,
        @Path("uuid") uuid: String,
        @Body codeReq: TerminalCode
    ): Call<ResponseBody>

    /**
     * Omitting queryReq sends emptyQueryMap; Retrofit turns each map entry into a query parameter
     * using the value's toString and throws if a key or value is null.
     */
    @GET("/api/v0/users/{uuid}/bind")
    fun getUserTerminals(
        @Path("uuid") uuid: String,
        @QueryMap queryReq: Map<String, Any> = emptyQueryMap
    ): Call<BindTerminalResullt>

    /**
     * No default here, so the caller must build the query map itself.
     */
    @GET("/api/v0/terminals")
    fun getTerminals(@QueryMap queryReq: Map<String, Any>): Call<TheTerminalResult>

    @POST("/api/v0/terminals/{tuuid}/monitor-continue")
    fun resumeMonitor(
        @Path("tuuid") tuuid: String,
        @Body bodyReq: NullRequest
    ): Call<NoBodyEntity>

    /**
     * The uuid sits under brands in this path; the models come back as GetVehicleModelsResponse.
     */
    @GET("/api/v0/vehicles/brands/{uuid}/models")
    fun getBrandModels(
        @Path("uuid") uuid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<GetVehicleModelsResponse>

    /**
     * Like getUserTerminals, Kotlin callers may omit the map and emptyQueryMap is sent.
     */
    @GET("/api/v0/vehicles/brands")
    fun getBrands(@QueryMap queryReq: Map<String, Any> = emptyQueryMap): Call<CarListResult>

    @POST("/api/v0/terminals/{tuuid}/monitor-stop")
    fun stopMonitor(
        @Path("tuuid") tuuid: String,
        @Body bodyReq: NullRequest
    ): Call<ResponseBody>

    /**
     * Real-time status is read by sn, not tuuid.
     */
    @GET("/api/v0/terminals/{sn}/realtime")
    fun getRealTimeStatus(
        @Path("sn") sn: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<TerminalRealTimeResult>

    /**
     * The share-receive path has no placeholder, so any filtering comes from queryReq alone.
     */
    @GET("/api/v0/terminals/share-receive")
    fun getShareRequests(@QueryMap queryReq: Map<String, Any>): Call<ShareRequestBean>

    /**
     * Activation addresses a flow order by uuid, the same floworders root that getFlowOrderDetail
     * reads.
     */
    @POST("/api/v0/floworders/{uuid}/active")
    fun activateFlowOrder(
        @Path("uuid") uuid: String,
        @Body bodyReq: NullRequest
    ): Call<NoBodyEntity>

    /**
     * Statistics are read per terminal by tuuid.
     */
    @GET("/api/v0/terminals/{tuuid}/trackstatistics")
    fun getTrackStatistics(
        @Path("tuuid") tuuid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<TrackStatics>

    /**
     * The default argument is evaluated on each call: a new empty TreeMap, whose keys stay sorted,
     * is passed to RequestSigner.sign, and its result becomes the query map.
     */
    @GET("/api/v0/privacy/latest")
    fun getPrivacy(@QueryMap queryReq: Map<String, Any> = RequestSigner.sign(TreeMap())): Call<PrivacyResult>

    /**
     * A new NullRequest is sent as the body when none is given.
     */
    @POST("/api/v0/terminals/{tuuid}/verifycode")
    fun sendVerifyCodeToTerminal(
        @Path("tuuid") tuuid: String,
        @Body bodyReq: NullRequest = NullRequest()
    ): Call<ResponseBody>

    /**
     * Unlike getTrackStatistics, which is keyed by tuuid under terminals, this path puts uuid
     * under the trackstatistics collection.
     */
    @GET("/api/v0/trackstatistics/{uuid}/tracks")
    fun getTracks(
        @Path("uuid") uuid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<TrackAndEvents>

    /**
     * Push messages are listed by query alone; markRead and getUnreadMessageCount use the same
     * pushmessages root.
     */
    @GET("/api/v0/pushmessages")
    fun getPushMessages(@QueryMap queryReq: Map<String, Any>): Call<MessageResult>

    /**
     * A single message is addressed by id rather than uuid; a new NullRequest is sent when no body
     * is given.
     */
    @POST("/api/v0/pushmessages/{id}/mark-read")
    fun markRead(
        @Path("id") id: String,
        @Body bodyReq: NullRequest = NullRequest()
    ): Call<NoBodyEntity>

    @GET("/api/v0/terminals/{tuuid}/videos")
    fun getVideos(
        @Path("tuuid") tuuid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<CloudVideoResult>

    @GET("/api/v0/pushmessages/count-unread")
    fun getUnreadMessageCount(@QueryMap queryReq: Map<String, Any>): Call<MessageNoReadCountResult>

    /**
     * Videos are deleted by uuid, not by the terminal tuuid that getVideos uses to list them.
     */
    @POST("/api/v0/videos/{uuid}/delete")
    fun deleteVideos(
        @Path("uuid") uuid: String,
        @Body bodyReq: NullRequest = NullRequest()
    ): Call<NoBodyEntity>

    /**
     * This read, getFlowPackages, getFlowOrderHistory and buyTraffic all key on iccid under the
     * flowcards root.
     */
    @GET("/api/v0/flowcards/{iccid}/flowinfos")
    fun getFlowInfos(
        @Path("iccid") iccid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<TrafficQueryResult>

    /**
     * Query-only GET whose reply is converted into PluginCodeResponse.
     */
    @GET("/api/v0/app-chama")
    fun getPluginCode(@QueryMap queryReq: Map<String, Any>): Call<PluginCodeResponse>

    /**
     * Cloud photos are deleted one at a time by id, while getCloudAlbum lists them by terminal
     * tuuid.
     */
    @POST("/api/v0/images/{id}/delete")
    fun deleteCloudPhoto(
        @Path("id") id: String,
        @Body bodyReq: NullRequest = NullRequest()
    ): Call<NoBodyEntity>

    @GET("/api/v0/flowcards/{iccid}/flowpackages")
    fun getFlowPackages(
        @Path("iccid") iccid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<FlowPackageResult>

    /**
     * Separate from deleteVideos: this path targets illegal-videos by uuid.
     */
    @POST("/api/v0/illegal-videos/{uuid}/delete")
    fun deleteIllegalVideo(
        @Path("uuid") uuid: String,
        @Body bodyReq: NullRequest = NullRequest()
    ): Call<NoBodyEntity>

    @GET("/api/v0/flowcards/{iccid}/floworders-history")
    fun getFlowOrderHistory(
        @Path("iccid") iccid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<TrafficOrderHistoryResult>

    /**
     * Reads one flow order by uuid, the same identifier that activateFlowOrder posts to.
     */
    @GET("/api/v0/floworders/{uuid}/info")
    fun getFlowOrderDetail(
        @Path("uuid") uuid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<TrafficDetailBean>

    /**
     * Status is fetched by tuuid and requires a caller-built query map.
     */
    @GET("/api/v0/terminals/{tuuid}/status")
    fun getTerminalStatus(
        @Path("tuuid") tuuid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<TerminalStatusResult>

    /**
     * Omitting queryReq sends emptyQueryMap, as with getUserTerminals.
     */
    @GET("/api/v0/terminals/{tuuid}/users")
    fun getUserByTerminal(
        @Path("tuuid") tuuid: String,
        @QueryMap queryReq: Map<String, Any> = emptyQueryMap
    ): Call<UserFromTerminalBean>

    /**
     * ETC card info also defaults to emptyQueryMap, while getEtcTradeHistory below needs an
     * explicit map.
     */
    @GET("/api/v0/terminals/{tuuid}/etc-card")
    fun getEtcCardInfo(
        @Path("tuuid") tuuid: String,
        @QueryMap queryReq: Map<String, Any> = emptyQueryMap
    ): Call<EtcCarInfoResult>

    @GET("/api/v0/terminals/{tuuid}/etc-trade")
    fun getEtcTradeHistory(
        @Path("tuuid") tuuid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<EtcTradeHistoryResult>

    /**
     * Lists pictures for a terminal by tuuid; single pictures are removed with deleteCloudPhoto by
     * id.
     */
    @GET("/api/v0/terminals/{tuuid}/pictures")
    fun getCloudAlbum(
        @Path("tuuid") tuuid: String,
        @QueryMap queryReq: Map<String, Any>
    ): Call<CloudAlbumResult>
    // ==================== END REGION ====================
}
