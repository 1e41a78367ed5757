package unnamed

import android.app.Application

/**
 * First step of the application's start: registers the activity tracker.
 */
object AppInitializer {
    @JvmStatic
    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance())
    }
}
