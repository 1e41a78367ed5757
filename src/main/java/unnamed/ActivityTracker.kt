package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's open activities in creation order, through the lifecycle callbacks that
 * AppInitializer registers on the application.
 */
class ActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    /**
     * The most recently created activity still open, or null.
     */
    fun getCurrentActivity(): Activity? = activities.lastOrNull()

    fun finishAllActivities() {
        // Copied first: a finish may run onDestroy, which removes from the list.
        ArrayList(activities).forEach { if (!it.isFinishing) it.finish() }
    }

    fun finishAll() = finishAllActivities()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    companion object {
        private val instance = ActivityTracker()

        @JvmStatic
        fun getInstance(): ActivityTracker = instance
    }
}
