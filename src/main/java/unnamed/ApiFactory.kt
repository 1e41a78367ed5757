/*
 * Builds OkHttp client builders that check TLS peers against the platform's default trust store
 * and host name verifier, and that speak only HTTP/1.1. The vararg overload starts from the plain
 * builder, turns off the response cache and adds each given interceptor in argument order. Callers
 * still call build themselves.
 */
package unnamed

import java.security.KeyStore
import java.security.SecureRandom
import java.util.Collections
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

    /**
     * Created once, on first use. Passing a null KeyStore makes the factory load the system's
     * default certificates, and first() throws if no X509 manager comes back.
     */
    private val x509TrustManager by lazy {
        //系统默认的证书校验
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    fun createHttpClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())

        val trustManagers = arrayOf<TrustManager>(
            x509TrustManager
        )
        try {
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, trustManagers, SecureRandom())
            val ssf = sc.socketFactory
            builder.sslSocketFactory(ssf)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With HTTP/1.1 as the only entry, HTTP/2 is never negotiated.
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
