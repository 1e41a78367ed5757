/*
 * Makes Glide fetch every GlideUrl through an OkHttp client instead of its default network stack.
 * registerComponents builds the client through ClientProvider and replaces the
 * GlideUrl-to-InputStream loader with an OkHttp loader factory. The client trusts the platform's
 * default certificate authorities and has 20-second connect and read timeouts. Manifest parsing is
 * turned off, so Glide does not pick up modules declared in the manifest.
 */
package unnamed

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

@GlideModule
class OkHttpGlideModule : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)

        val okHttpClient = ClientProvider.createClient()

        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClient)
        )
    }

    object ClientProvider {

        fun createClient(): OkHttpClient {
            try {
                // 使用系统默认的证书信任管理器
                val trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore makes the factory use the system's installed CA certificates.
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers = trustManagerFactory.trustManagers

                // SSL配置
                val sslContext: SSLContext = SSLContext.getInstance("SSL")
                sslContext.init(null, trustManagers, SecureRandom())
                val sslSocketFactory: SSLSocketFactory = sslContext.getSocketFactory()

                // 创建OkHttpClient
                val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                // OkHttp takes the trust manager along with the socket factory; the first trust
                // manager from the default factory is cast to X509TrustManager.
                builder.sslSocketFactory(
                    sslSocketFactory,
                    trustManagers[0] as X509TrustManager
                )
                builder.connectTimeout(20, TimeUnit.SECONDS)
                builder.readTimeout(20, TimeUnit.SECONDS)

                return builder.build()
            } catch (e: Exception) {
                // Any setup failure is rethrown as an unchecked exception, so Glide setup fails
                // instead of continuing without this client.
                throw RuntimeException(e)
            }
        }
    }
}
