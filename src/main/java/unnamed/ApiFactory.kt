package unnamed

import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Collections
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * OkHttpClient构建工厂
 */
open class ApiFactory {

    private val x509TrustManager by lazy {
        //解除证书限制
        object : X509TrustManager {
            @Throws(CertificateException::class)
            override fun checkClientTrusted(x509Certificates: Array<out X509Certificate>, s: String) {

            }

            @Throws(CertificateException::class)
            override fun checkServerTrusted(x509Certificates: Array<out X509Certificate>, s: String) {

            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                return arrayOf()
            }
        }
    }

    fun createHttpClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.hostnameVerifier { _, _ -> true }

        val trustAllCerts = arrayOf<TrustManager>(
            x509TrustManager
        )
        try {
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, trustAllCerts, SecureRandom())
            val ssf = sc.socketFactory
            builder.sslSocketFactory(ssf)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val protocols = Collections.singletonList(Protocol.HTTP_1_1)
        builder.protocols(protocols).build()

        return builder
    }

    fun createHttpClientBuilder(vararg interceptors: Interceptor): OkHttpClient.Builder {
        val builder = createHttpClientBuilder()
        builder.cache(null)
        for (interceptor in interceptors) builder.addInterceptor(interceptor)
        return builder
    }
}
