/*
 * Writes log lines through android.util.Log at the level each method names, under the given tag,
 * or DEFAULT_TAG when the tag is null. Output depends on the single debug switch, which starts
 * off, so calls made before init or a direct assignment are dropped, not buffered.
 */
package unnamed

import android.app.Application
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Logging facade over android.util.Log. Nothing is written while debug is off; init turns it on
 * for a debuggable application. Reachable as Logger.x, Logger.instance.x and Logger.log.x.
 */
object Logger {
    private const val DEFAULT_TAG = "RearviewMirror"

    @JvmStatic
    var debug = false

    val instance: Logger
        get() = this

    val log: Logger
        get() = this

    @JvmStatic
    fun init(app: Application) {
        // Only the manifest's debuggable flag counts here; a build with the flag cleared leaves
        // logging off, though assigning debug can still change it later.
        debug = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    private fun write(priority: Int, tag: String?, msg: Any?) {
        if (debug) {
            // A null msg prints as the text null rather than failing.
            Log.println(priority, tag ?: DEFAULT_TAG, msg.toString())
        }
    }

    @JvmStatic
    fun log(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun log(msg: Any?) = write(Log.DEBUG, null, msg)

    @JvmStatic
    fun info(tag: String?, msg: Any?) = write(Log.INFO, tag, msg)

    @JvmStatic
    fun info(msg: Any?) = write(Log.INFO, null, msg)

    @JvmStatic
    fun debug(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun debug(msg: Any?) = write(Log.DEBUG, null, msg)

    @JvmStatic
    fun error(tag: String?, msg: Any?) = write(Log.ERROR, tag, msg)

    @JvmStatic
    fun error(msg: Any?) = write(Log.ERROR, null, msg)

    @JvmStatic
    fun warn(tag: String?, msg: Any?) = write(Log.WARN, tag, msg)

    @JvmStatic
    fun warn(msg: Any?) = write(Log.WARN, null, msg)

    @JvmStatic
    fun verbose(tag: String?, msg: Any?) = write(Log.VERBOSE, tag, msg)

    @JvmStatic
    fun verbose(msg: Any?) = write(Log.VERBOSE, null, msg)

    /**
     * print, i and info all write at INFO; log, debug, d and a write at DEBUG.
     */
    @JvmStatic
    fun print(msg: Any?) = write(Log.INFO, null, msg)

    @JvmStatic
    fun i(tag: String?, msg: Any?) = write(Log.INFO, tag, msg)

    @JvmStatic
    fun i(msg: Any?) = write(Log.INFO, null, msg)

    @JvmStatic
    fun d(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun d(msg: Any?) = write(Log.DEBUG, null, msg)

    @JvmStatic
    fun e(tag: String?, msg: Any?) = write(Log.ERROR, tag, msg)

    @JvmStatic
    fun e(msg: Any?) = write(Log.ERROR, null, msg)

    @JvmStatic
    fun w(msg: Any?) = write(Log.WARN, null, msg)

    /**
     * Despite its name, this writes at DEBUG, not at the assert level.
     */
    @JvmStatic
    fun a(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg)
}
