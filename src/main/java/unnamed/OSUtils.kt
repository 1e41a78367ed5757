package unnamed

/**
 * System facts.
 */
object OSUtils {
    /**
     * The system's default HTTP user agent, or "" when it has none.
     */
    @JvmStatic
    fun getHttpUserAgent(): String = System.getProperty("http.agent") ?: ""
}
