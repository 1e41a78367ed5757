package unnamed

import android.app.Application

/**
 * Holds the application and the debug flag it was started with.
 */
object ApplicationHolder {
    lateinit var application: Application
        private set

    var debug = false
        private set

    @JvmStatic
    fun init(app: Application, debug: Boolean) {
        application = app
        this.debug = debug
    }
}
