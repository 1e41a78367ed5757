/*
 * Gives repositories shared access to API clients, each built once per instance on first use
 * through Kotlin lazy. It also provides a network-error message and helpers that sign request
 * parameters.
 */
package unnamed

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.ErrorResult
import java.util.TreeMap

abstract class BaseRepository {

    private val apiLazy = lazy { CloudApiFactory().getTrustManager() }
    private val apiWithTokenLazy = lazy { CloudApiFactory().createCloudApiWithToken() }
    private val apiUpFileLazy = lazy { CloudApiFactory().createCloudApiWithSession() }
    private val apiOtaLazy = lazy { OtaApiFactory().getTrustManager() }
    private val terminalApiLazy = lazy { TerminalApiFactory().getTrustManager() }

    open fun getApi(): RearApi = apiLazy.value
    open fun getApiWithToken(): RearApi = apiWithTokenLazy.value
    open fun getApiUpFile(): RearApi = apiUpFileLazy.value
    open fun getApiOTA(): OtaApi = apiOtaLazy.value
    fun createTrafficApi(baseUrl: String) = TrafficApiFactory().createTrafficApi(baseUrl)

    /**
     * 网络请求错误提示。
     */
    open val networkErrorMessage: String =
        RearviewApplication.context.getString(R.string.network_error)


    /**
     * 生成网络错误结果。
     */
    open val errorResult: ErrorResult = ErrorResult(errorMsg = RearviewApplication.context.getString(R.string.network_error))

    /**
     * A TreeMap keeps the parameters sorted by key before signing. withSignedParams passes the
     * signed map to doQuery synchronously on the calling thread.
     */
    open fun secretSign(treeMap: TreeMap<String, Any>): Map<String, Any> =
        RequestSigner.sign(treeMap)

    fun withSignedParams(
        map: TreeMap<String, Any>,
        doQuery: (Map<String, Any>) -> Unit
    ) {
        doQuery.invoke(RequestSigner.sign(map))
    }


}
