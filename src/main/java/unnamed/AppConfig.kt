/*
 * URLs are read on each call, not cached, so a property set at run time applies to the next call;
 * each media path likewise creates its folder whenever it is read.
 */
package unnamed

import android.content.Context
import iot.chinamobile.rearview.RearviewApplication
import java.io.File

/**
 * App settings. Server addresses are read from Java system properties "rearview.<name>Url", each
 * with a default on this machine; the ids and keys are placeholders; media folders sit under the
 * app's external files folder.
 */
object AppConfig {
    private const val LOCAL_URL = "http://127.0.0.1:18080/"

    const val wechatAppId = "<WECHAT_APP_ID>"

    const val sysCode2 = "<SYS_CODE>"

    private const val MODULE_UUID = "<OTA_MODULE_UUID>"

    private const val OTA_SIGN_KEY = "<OTA_SIGN_KEY>"

    /**
     * Builds the property key from the name, e.g. "base" gives rearview.baseUrl; an unset property
     * yields LOCAL_URL.
     */
    internal fun url(name: String): String = System.getProperty("rearview.${name}Url", LOCAL_URL)

    @JvmStatic
    fun getBaseUrl(): String = url("base")

    @JvmStatic
    fun getOtaUrl(): String = url("ota")

    @JvmStatic
    fun getTrafficUrl(): String = url("traffic")

    val upgradeUrl: String
        get() = url("upgrade")

    @JvmStatic
    fun getWechatAppId(): String = wechatAppId

    @JvmStatic
    fun getModuleUuid(): String = MODULE_UUID

    @JvmStatic
    fun getSignatureKey2(): String = OTA_SIGN_KEY

    @JvmStatic
    fun appNameProvider(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    private fun mediaDir(name: String): String {
        val context = RearviewApplication.context
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead.
        val root = context.getExternalFilesDir(null) ?: context.filesDir
        // mkdirs also returns false for an existing folder; its result is ignored and the path
        // returned regardless.
        return File(root, name).apply { mkdirs() }.absolutePath
    }

    @get:JvmName("albumDir")
    val albumPath: String
        get() = mediaDir("album")

    @JvmStatic
    fun getAlbumPath(): String = albumPath

    @get:JvmName("firstFrameDir")
    val firstFramePath: String
        get() = mediaDir("first_frame")

    @JvmStatic
    fun getFirstFramePath(): String = firstFramePath

    val nomalVideoPath: String
        get() = mediaDir("normal_video")

    val eventVideoPath: String
        get() = mediaDir("event_video")

    @JvmStatic
    fun screenShotDir(): String = mediaDir("screenshot")
}

/**
 * Address of the help pages.
 */
fun getHelpUrl(): String = AppConfig.url("help")
