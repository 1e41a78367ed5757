package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar colouring.
 */
object StatusBarHelper {
    /**
     * Alpha of the dark scrim setTranslucent puts over the content.
     */
    private const val TRANSLUCENT_ALPHA = 112

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * A fully transparent status bar; with layoutBehind the content is laid out under it.
     */
    @JvmStatic
    fun setTransparent(activity: Activity, layoutBehind: Boolean) {
        setStatusBarColor(activity, Color.TRANSPARENT)
        if (layoutBehind) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * The content under a half-dark status bar.
     */
    @JvmStatic
    fun setTranslucent(activity: Activity) {
        setTransparent(activity, true)
        activity.window.statusBarColor = Color.argb(TRANSLUCENT_ALPHA, 0, 0, 0)
    }
}
