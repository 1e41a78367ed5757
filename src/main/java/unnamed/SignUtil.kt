package unnamed

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Request signing: Base64 for the carried data and an MD5 digest (lower-case hex) for signatures.
 */
object SignUtil {

    @JvmStatic
    fun encodeBase64(text: String): String = Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    @JvmStatic
    fun decodeBase64(text: String): String = String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)

    /**
     * MD5 of the UTF-8 text as lower-case hex.
     */
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun sign(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }
}
