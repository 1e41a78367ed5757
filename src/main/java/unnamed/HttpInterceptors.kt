/*
 * OkHttp interceptors that rewrite each outgoing request with shared headers, log it, pass it down
 * the chain, and log the response before returning it. They differ in how they identify the
 * caller: a fixed token given at construction, the current user's token read on each request, a
 * sysCode from app config, or nothing at all. Each request gets a fresh random msgId, and header()
 * replaces any earlier value with the same name. When a token is present, every occurrence of it
 * in the logged header text is replaced by asterisks, but the request itself still carries it.
 */
package unnamed

import java.util.UUID
import okhttp3.Interceptor as ClientConfigurer
import okhttp3.Response as Response2

/**
 * 网络请求拦截器：添加公共请求头，并打印请求与响应日志。
 */
class HttpInterceptors {

    /**
     * 携带 token 的 JSON 请求。
     */
    class TokenInterceptor(private val token: String) : ClientConfigurer {

        /**
         * If the chain is null, builder, build and proceed all stay null, so the call ends in a
         * NullPointerException at the final !! instead of returning.
         */
        override fun intercept(chain: ClientConfigurer.Chain?): Response2 {
            val request = chain?.request()
            val builder = request?.newBuilder()

            builder?.header("Content-Type", "application/json")
            builder?.header("Accept", "application/json")
            builder?.header("msgId", UUID.randomUUID().toString())
            builder?.header("from", "MOBILE")
            builder?.header("token", token)

            val build = builder?.build()

            var url = build?.url()

            var connection = chain?.connection()

            // 日志中不输出 token
            var headers = build?.headers()?.toString()?.let { if (token.isEmpty()) it else it.replace(token, "***") }

            Logger.instance.info("http_info", "method = ${build?.method()} body = ${build?.logRequest()}"
                    + "\r\n" + "url = ${url} "
                    + "\r\n" + "connection = ${connection}"
                    + "\r\n" + "headers = ${headers}")

            var proceed = chain?.proceed(build)

            if (proceed != null) {

                proceed.logResponse()
            }

            return proceed!!
        }

    }


    /**
     * 上传文件的 multipart 请求，token 取自当前用户。
     */
    class MultipartInterceptor : ClientConfigurer {

        override fun intercept(chain: ClientConfigurer.Chain?): Response2 {
            val request = chain?.request()
            val builder = request?.newBuilder()
            builder?.header("Content-Type", "multipart/form-data")
            builder?.header("Accept", "*/*")
            builder?.header("msgId", UUID.randomUUID().toString())
            builder?.header("from", "MOBILE")

            // The token is read on every call, so a changed token applies to the next request
            // without rebuilding the client.
            val token = UserHelper.getToken()
            builder?.header("token", token)
            val build = builder?.build()

            var url = build?.url()

            var connection = chain?.connection()

            // 日志中不输出 token
            var headers = build?.headers()?.toString()?.let { if (token.isNullOrEmpty()) it else it.replace(token, "***") }

            Logger.instance.info("http_info", "method = ${build?.method()} body = ${build?.logRequest()}"
                    + "\r\n" + "url = ${url} "
                    + "\r\n" + "connection = ${connection}"
                    + "\r\n" + "headers = ${headers}")

            var proceed = chain?.proceed(build)

            if (proceed != null) {

                proceed.logResponse()
            }

            return proceed!!
        }

    }


    /**
     * 携带 sysCode 的 JSON 请求。
     */
    class SysCodeInterceptor : ClientConfigurer {

        override fun intercept(chain: ClientConfigurer.Chain?): Response2 {
            val request = chain?.request()
            val builder = request?.newBuilder()
            // Unlike the token interceptors, this one marks the caller as "OTHER", sends sysCode
            // instead of a token, and logs headers without masking.
            builder?.header("Content-Type", "application/json;charset=UTF-8")
            builder?.header("Accept", "application/json")
            builder?.header("msgId", UUID.randomUUID().toString())
            builder?.header("from", "OTHER")
            builder?.header("sysCode", AppConfig.sysCode2)

            val build = builder?.build()

            var url = build?.url()

            var connection = chain?.connection()

            var headers = build?.headers()

            Logger.instance.info("http_info", "method = ${build?.method()} body = ${build?.logRequest()}"
                    + "\r\n" + "url = ${url} "
                    + "\r\n" + "connection = ${connection}"
                    + "\r\n" + "headers = ${headers}")

            var proceed = chain?.proceed(build)

            if (proceed != null) {

                proceed.logResponse()
            }
            return proceed!!
        }

    }


    /**
     * Adds only the common JSON headers with no credentials, and also peeks at the response before
     * returning it.
     */
    class JsonLoggingInterceptor : ClientConfigurer {

        override fun intercept(chain: ClientConfigurer.Chain?): Response2 {
            val request = chain?.request()

            val builder = request?.newBuilder()

            builder?.header("Content-Type", "application/json")
            builder?.header("Accept", "application/json")
            builder?.header("msgId", UUID.randomUUID().toString())
            builder?.header("from", "MOBILE")

            val build = builder?.build()
            var url = build?.url()

            var connection = chain?.connection()

            var headers = build?.headers()

            Logger.instance.info("http_info", "method = ${build?.method()} body = ${build?.logRequest()}"
                    + "\r\n" + "url = ${url} "
                    + "\r\n" + "connection = ${connection}"
                    + "\r\n" + "headers = ${headers}")

            var proceed = chain?.proceed(build)

            // peekBody copies up to 1024*1024 bytes of the body without consuming it, so the
            // caller can still read the full response.
            var peeekBody = proceed?.peekBody(1024 * 1024L)

            var headers1 = proceed?.headers()

            if (proceed != null) {

                proceed.logResponse()
            }

            Logger.instance.info("http_info", "peeekBody = ${peeekBody} "
                    + " headers1 = ${headers1}")

            return proceed!!
        }
    }

    companion object
}
