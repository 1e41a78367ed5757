/*
 * Reports finished Retrofit responses and failures to a ResultCallback and logs OkHttp bodies.
 * doResponse and checkResponse share one error path: Gson parses the error body into an
 * ErrorResult, which goes to onErrorCode with a new BindTerminalPresenter sequence for an
 * ErrorCodeView and to onError2 otherwise. logResponse logs the user out when a body parses to an
 * ErrorResult whose isTokenTimeOUt holds.
 */
package unnamed

import com.google.gson.Gson
import iot.chinamobile.rearview.RearviewApplication
import iot.chinamobile.rearview.model.bean.ErrorResult
import okhttp3.Request
import okio.Buffer
import retrofit2.Response
import java.nio.charset.Charset

inline fun <T, reified C: ResultCallback<T>> C.doResponse(response: Response<out T>?) {
    // onFinish runs before any result callback, including when response is null, in which case
    // nothing else is called.
    onFinish()
    if (response == null) return
    if (response.errorBody() != null) {
        // reading the error body may throw; only parsing and callbacks are guarded
        val body = response.errorBody()?.string() ?: return
        try {
            val result = Gson().fromJson(body,
                    ErrorResult::class.java)
            // A body Gson cannot parse, such as HTML, ends in the catch with a generic
            // network-error ErrorResult.
            if (this is ErrorCodeView) {
               onErrorCode(result, BindTerminalPresenter.newSequence())
            } else {
                onError2(result)
            }
        } catch (e: Exception) {
            if (this is ErrorCodeView) {
                onErrorCode(ErrorResult(errorMsg = "网络异常"), BindTerminalPresenter.newSequence())
            } else {
                onError2(ErrorResult(errorMsg = "网络异常"))
            }
        }
    } else {
        onSuccess(response.body())
    }
}

inline fun <T, reified C: ResultCallback<T>> C.checkResponse(response: Response<T>?, crossinline doSuccess: (T?) -> Unit) {
    onFinish()
    if (response == null) return
    if (response.errorBody() != null) {
        // reading the error body may throw; only parsing and callbacks are guarded
        val body = response.errorBody()?.string() ?: return
        try {
            val result = Gson().fromJson(body,
                    ErrorResult::class.java)
            if (this is ErrorCodeView) {
                onErrorCode(result, BindTerminalPresenter.newSequence())
            } else {
                onError2(result)
            }
        } catch (e: Exception) {
            if (this is ErrorCodeView) {
                onErrorCode(ErrorResult(errorMsg = "网络异常"), BindTerminalPresenter.newSequence())
            } else {
                onError2(ErrorResult(errorMsg = "网络异常"))
            }
        }
    } else {
        // Unlike doResponse, success goes to doSuccess; the body may be null, as for a 204.
        doSuccess(response.body())
    }
}

fun <T, C: ResultCallback<T>> C.doFailure(e: Throwable?) {
    onFinish()
    // A null throwable triggers only onFinish; otherwise a non-null message replaces errorMsg in a
    // default ErrorResult.
    e?.apply {
        val baseResult = ErrorResult()
        val message = this.message
        if (message != null) {
            onError2(baseResult.copy(errorMsg = message))
        } else {
            onError2(baseResult)
        }
    }
}

fun Request.logRequest(): String {
    // Writes a rebuilt copy's body into an Okio buffer and reads it back as UTF-8 text.
    val copy = this.newBuilder()?.build()
    val buffer = Buffer()
    copy?.body()?.writeTo(buffer)
    return buffer.readUtf8()
}

fun okhttp3.Response.logResponse() {
    val source = body()?.source()
    // Buffers the whole body so that the clone below reads all of it.
    source?.request(Long.MAX_VALUE)
    val buffer = source?.buffer()
    // read from a copy so the body stays available to the caller
    val result = buffer?.clone()?.readString(Charset.forName("UTF-8"))
    Logger.info("http_info", "$result  log >>>>>")
    if (result.isNullOrBlank()) return
    logErrorResult(result)
}

private fun logErrorResult(result: String) {
    Logger.info("http_info", result)
    try {
        val errorResult = Gson().fromJson(result, ErrorResult::class.java)
        // Parse failures are only logged, so a non-JSON body never causes a logout.
        if (errorResult.isTokenTimeOUt()) {
            Logger.debug("http_info", "token 过期: $errorResult")
            RearviewApplication.instance.logout()
        }
    } catch (e: Exception) {
        Logger.debug("http_info", e.message?:"log 异常")
    }
}
