/*
 * Builds an OtaApi client that targets the OTA address, adds SysCodeInterceptor and signs with
 * AppConfig's second signature key.
 */
package unnamed

import java.util.concurrent.TimeUnit
import unnamed.HttpInterceptors.SysCodeInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * OTA API 工厂
 */
class OtaApiFactory : ApiFactory() {

    /**
     * 获取带系统标识和签名的 OTA Retrofit 实例。
     * 使用 OTA 地址，为空时使用默认 baseUrl。
     */
    fun getTrustManager(): OtaApi {
        val interceptor = SysCodeInterceptor()
        val baseUrl = AppConfig.getOtaUrl()
        val keySign = AppConfig.getSignatureKey2()
        val clientBuilder = createHttpClientBuilder(interceptor)
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: AppConfig.getBaseUrl())
            .addConverterFactory(NoBodyConverterFactory())
            .addConverterFactory(SignedGsonConverterFactory.create(keySign))
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
            .create(OtaApi::class.java)
    }
}
