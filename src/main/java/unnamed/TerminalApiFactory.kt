package unnamed

import iot.chinamobile.rearview.RearviewApplication
import java.util.concurrent.TimeUnit
import unnamed.HttpInterceptors.JsonLoggingInterceptor
import unnamed.HttpInterceptors.TokenInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 车载设备终端 API 工厂
 * 提供不同认证方式的 API 实例：
 * 1. 无认证：HR01 車機及其他类型
 * 2. Token 认证：WZFM01 車機
 */
class TerminalApiFactory : ApiFactory() {

    companion object {
        /** 默认连接/读取/写入超时时间（秒） */
        private const val DEFAULT_TIMEOUT_SEC = 15L
    }

    /**
     * 默认的 baseUrl 提供器
     * - 默认使用 IpResolver 得到的地址 + :8080
     * - 选中车辆带有 deviceIp 时使用该 deviceIp + :8080
     */
    val baseUrlProvider: () -> String = {
        val baseIpAddress = IpResolver.getIpAddress(RearviewApplication.context)
        var baseUrl = "http://$baseIpAddress:8080/"
        val deviceIp = TerminalManager.connectedTerminal?.terminalType?.deviceIp
        if (!deviceIp.isNullOrEmpty()) {
            baseUrl = "http://$deviceIp:8080/"
        }
        baseUrl
    }

    /**
     * 根据 mutableUrl 创建 API
     * @param mutableUrl 基础 URL
     * @return DeviceTerminalApi 实例
     */
    fun createApi(mutableUrl: String = baseUrlProvider()): DeviceTerminalApi {
        // Each call builds a new client and Retrofit instance, so the base URL is fixed at the
        // moment this runs.
        val clientBuilder = createHttpClientBuilder(JsonLoggingInterceptor())
        clientBuilder.connectTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
        // Retrofit asks converter factories in the order they are added, and GsonConverterFactory
        // accepts any type, so it must stay last or factories placed after it are never reached.
        return Retrofit.Builder()
            .baseUrl(mutableUrl)
            .addConverterFactory(NoBodyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
            .create(DeviceTerminalApi::class.java)
    }

    /**
     * 根据当前选中车辆的设备类型创建 API 实例
     * - HR01車機：使用无认证 API（接口不需要 token）
     * - WZFM01車機：使用 Token 认证 API
     * @return DeviceTerminalApi 实例
     * @throws IllegalStateException 如果当前没有选中车辆
     */
    fun getTrustManager(): DeviceTerminalApi {
        // Throws before any client is built when no terminal is connected.
        val connectedTerminal = TerminalManager.connectedTerminal
            ?: throw IllegalStateException("当前没有选中车辆")

        // The match is exact and case-sensitive; a null terminalType or deviceType goes to the
        // default branch.
        return when (connectedTerminal.terminalType?.deviceType) {
            "HR01" -> {
                // HR01 車機接口不需要 token
                createUnauthenticatedApi()
            }
            "WZFM01" -> {
                // WZFM01 車機需要 token 认证
                createAuthenticatedApi()
            }
            else -> {
                // 默认使用无认证 API
                createDefaultApi()
            }
        }
    }

    /**
     * 根据 baseUrl 创建无认证 API 实例
     * 适用于：HR01 車機
     * @param baseUrl 基础 URL，为空时使用默认地址
     * @return DeviceTerminalApi 实例
     */
    private fun createUnauthenticatedApi(baseUrl: String? = baseUrlProvider()): DeviceTerminalApi {
        val clientBuilder = createHttpClientBuilder(JsonLoggingInterceptor())
        clientBuilder.connectTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
        // The default argument is never null, so AppConfig.getBaseUrl() applies only when null is
        // passed explicitly.
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: AppConfig.getBaseUrl())
            .addConverterFactory(NoBodyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
            .create(DeviceTerminalApi::class.java)
    }

    /**
     * 根据 baseUrl 创建认证 API 实例
     * 适用于：WZFM01 車機需要 token 的接口
     * 获取当前选中车辆的 token，用于 API 请求认证
     *
     * @param baseUrl 基础 URL，为空时使用默认地址
     * @return DeviceTerminalApi 实例
     * @throws IllegalStateException 如果当前没有选中车辆或无法获取 token
     */
    private fun createAuthenticatedApi(baseUrl: String? = baseUrlProvider()): DeviceTerminalApi {
        // The terminal is read again here rather than passed in, so this throws on its own if no
        // terminal is connected by now.
        val connectedTerminal = TerminalManager.connectedTerminal
            ?: throw IllegalStateException("当前没有选中车辆")

        // The token is read once and handed over as a value when the instance is built.
        val token = TerminalInfoStore.getToken(connectedTerminal)
            ?: throw IllegalStateException("无法获取当前车辆token")

        // Only TokenInterceptor is given here, not JsonLoggingInterceptor.
        val clientBuilder = createHttpClientBuilder(TokenInterceptor(token))
        clientBuilder.connectTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: AppConfig.getBaseUrl())
            .addConverterFactory(NoBodyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
            .create(DeviceTerminalApi::class.java)
    }

    /**
     * 根据 baseUrl 创建默认 API 实例
     * @param baseUrl 基础 URL，为空时使用默认地址
     * @return DeviceTerminalApi 实例
     */
    private fun createDefaultApi(baseUrl: String? = baseUrlProvider()): DeviceTerminalApi {
        val clientBuilder = createHttpClientBuilder(JsonLoggingInterceptor())
        clientBuilder.connectTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: AppConfig.getBaseUrl())
            .addConverterFactory(NoBodyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .client(clientBuilder.build())
            .build()
            .create(DeviceTerminalApi::class.java)
    }

}
