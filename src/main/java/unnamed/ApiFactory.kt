package unnamed

import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Collections
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * OkHttpClient构建工厂
 */
open class ApiFactory {

    private val x509TrustManager by lazy {
        //系统默认的证书校验
        val systemTrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()
        object : X509TrustManager {
            @Throws(CertificateException::class)
            override fun checkClientTrusted(x509Certificates: Array<out X509Certificate>, s: String) {
                systemTrustManager.checkClientTrusted(x509Certificates, s)
            }

            @Throws(CertificateException::class)
            override fun checkServerTrusted(x509Certificates: Array<out X509Certificate>, s: String) {
                systemTrustManager.checkServerTrusted(x509Certificates, s)
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                return systemTrustManager.acceptedIssuers
            }
        }
    }

    fun createHttpClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())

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
