package unnamed

import android.app.Activity
import android.view.WindowManager

/**
 * Window set-up for the live player: the screen stays on while it is shown.
 */
object WindowHelper {
    @JvmStatic
    fun setup(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
