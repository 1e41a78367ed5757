/*
 * Builds RearApi clients for the cloud service in three variants that differ only in the
 * interceptor given to createHttpClientBuilder: JSON logging, the user token, or
 * MultipartInterceptor. Each call creates a new OkHttp client and Retrofit instance with 15-second
 * connect, read and write timeouts, the base URL from AppConfig.getBaseUrl() and the same signing
 * key string.
 */
package unnamed

import java.util.concurrent.TimeUnit
import unnamed.HttpInterceptors.JsonLoggingInterceptor
import unnamed.HttpInterceptors.MultipartInterceptor
import unnamed.HttpInterceptors.TokenInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 云服务 API 工厂类
 */
class CloudApiFactory : ApiFactory() {

    /**
     * 获取带签名但不带用户 Token 的 Retrofit 实例
     */
    fun getTrustManager(): RearApi {
        val interceptor = JsonLoggingInterceptor()
        val baseUrl = AppConfig.getBaseUrl()
        val keySign = "SIGN_KEY_PLACEHOLDER"
        val clientBuilder = createHttpClientBuilder(interceptor)
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
        // Retrofit asks converter factories in the order they were added and uses the first one
        // that accepts a type. NoBodyConverterFactory and the signed Gson factory therefore get
        // first say, and plain Gson handles any type they decline.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(NoBodyConverterFactory())
            .addConverterFactory(SignedGsonConverterFactory.create(keySign))
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
            .create(RearApi::class.java)
    }

    /**
     * 创建基于用户 Token 认证的 Retrofit 实例
     *
     * @return RearApi 实例
     */
    fun createCloudApiWithToken(): RearApi {
        // The token is read once, when this method runs, and handed to the interceptor. A token
        // obtained later reaches requests only through a newly created instance.
        val interceptor = TokenInterceptor(UserHelper.getToken())
        val baseUrl = AppConfig.getBaseUrl()
        val keySign = "SIGN_KEY_PLACEHOLDER"
        val clientBuilder = createHttpClientBuilder(interceptor)
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(NoBodyConverterFactory())
            .addConverterFactory(SignedGsonConverterFactory.create(keySign))
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
            .create(RearApi::class.java)
    }

    /**
     * 创建使用 MultipartInterceptor 的 Retrofit 实例
     *
     * @return RearApi 实例
     */
    fun createCloudApiWithSession(): RearApi {
        val interceptor = MultipartInterceptor()
        val baseUrl = AppConfig.getBaseUrl()
        val keySign = "SIGN_KEY_PLACEHOLDER"
        val clientBuilder = createHttpClientBuilder(interceptor)
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(NoBodyConverterFactory())
            .addConverterFactory(SignedGsonConverterFactory.create(keySign))
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
            .create(RearApi::class.java)
    }
}
