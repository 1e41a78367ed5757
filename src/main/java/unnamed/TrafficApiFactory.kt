/*
 * Builds a TrafficApi client for a base URL chosen by the caller, creating a new logging OkHttp
 * client with 15-second timeouts on every call.
 */
package unnamed

import java.util.concurrent.TimeUnit
import unnamed.HttpInterceptors.JsonLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 交通 API 工厂类
 */
class TrafficApiFactory : ApiFactory() {

    /**
     * 创建 TrafficApi 实例
     * @param baseUrl 基础 URL
     * @return TrafficApi 实例
     */
    fun createTrafficApi(baseUrl: String): TrafficApi {
        val clientBuilder = createHttpClientBuilder(JsonLoggingInterceptor())
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
        // baseUrl must end with "/" or Retrofit.Builder throws IllegalArgumentException. Only
        // NoBodyConverterFactory and plain Gson are registered, with no signing key.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(NoBodyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
            .create(TrafficApi::class.java)
    }

}
