/*
 * Bridges a Retrofit asynchronous callback to a suspended coroutine: each Retrofit outcome resumes
 * the given continuation with either the response body or an exception.
 */
package unnamed

import com.google.gson.Gson
import iot.chinamobile.rearview.model.bean.ErrorResult
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resumeWithException

/**
 * 将Retrofit的回调转换为Kotlin协程的[Continuation]
 */
class ContinuationCallback<T>(private val continuation: CancellableContinuation<T>) : Callback<T> {

    override fun onFailure(call: Call<T>, throwable: Throwable) {
        // A failure that arrives after cancellation is dropped instead of being resumed.
        if (continuation.isCancelled) return
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        continuation.resumeWith(runCatching {
            if (response.isSuccessful) {
                response.body() ?: throw NullPointerException("Response body is null: $response")
            } else {
                // Non-2xx responses throw an ErrorResult parsed from the error body. A missing or
                // empty body, or JSON that fails to parse, throws a default ErrorResult instead.
                throw response.errorBody()?.string()?.takeIf { it.isNotEmpty() }?.let {
                    try {
                        Gson().fromJson(it, ErrorResult::class.java)
                    } catch (e: Exception) {
                        ErrorResult()
                    }
                } ?: ErrorResult()
            }
        })
    }
}
