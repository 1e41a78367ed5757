/*
 * Bridges Retrofit calls into coroutines and gives network work one error-reporting path.
 * awaitResponse enqueues the call with a ContinuationCallback that holds the suspended
 * continuation. tryNetWork runs a suspend block, ignores its value, and turns any thrown error
 * except cancellation into an ErrorResult for dFail.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.HttpException
import java.net.ConnectException
import java.text.ParseException

suspend fun <T> Call<T>.awaitResponse(): T = suspendCancellableCoroutine { continuation ->
    enqueue(ContinuationCallback(continuation))
}

suspend inline fun <reified T> tryNetWork(crossinline d: suspend () -> T?, crossinline dFail: (error: ErrorResult) -> Unit = {}) {
    try {
        d()
    } catch (e: Throwable) {
        // Rethrowing keeps coroutine cancellation working instead of reporting it as a failure.
        if (e is CancellationException) throw e
        (e as java.lang.Throwable).printStackTrace()
        Logger.debug("RearviewMirror", e.message.toString())
        val error = when (e) {
            is ErrorResult -> e
            is ConnectException -> {
                ErrorResult()
            }
            is HttpException -> {
                // For example, 404 gives errorCode "404" with a request-error message and 503 a
                // server-error message; codes below 400 get only a network-error message.
                when (e.code()) {
                    in 400..499 -> {
                        ErrorResult(errorCode = e.code().toString(), errorMsg = "请求异常")
                    }
                    in 500 until Int.MAX_VALUE -> {
                        ErrorResult(errorCode = e.code().toString(), errorMsg = "服务器内部异常")
                    }
                    else -> {
                        ErrorResult(errorMsg = "网络异常")
                    }
                }
            }
            is ParseException -> ErrorResult(errorMsg = "数据异常")
            else -> ErrorResult()
        }
        dFail(error)
    }
}
