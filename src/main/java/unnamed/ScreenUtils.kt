/*
 * Converts dp and sp to pixels through the resources' display metrics, reads the screen and status
 * bar sizes, hides the soft keyboard, and captures and stores screenshots. A screenshot takes
 * three calls in order: takeScreenshot draws the window into a bitmap, saveBitmap writes it as
 * PNG, and refreshMediaStore hands the path to MediaScanner. init must run before any member that
 * falls back on the kept application context: the no-argument getScreenWidth and getScreenHeight,
 * statusBarHeight and refreshMediaStore.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.io.FileOutputStream

/**
 * Display metrics, unit conversion, the soft keyboard and screenshots. init keeps the application
 * context for the members that take none.
 */
object ScreenUtils {
    /**
     * Set only by init. Reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    val screen: ScreenUtils
        get() = this

    @JvmStatic
    fun init(context: Context) {
        // Keeps the application context rather than the one passed in, so a passed activity is not
        // held for the life of this object.
        appContext = context.applicationContext
    }

    /**
     * applyDimension multiplies dp by the display density, and toInt truncates the result. For
     * example, 10.5 dp at density 1.5 gives 15.75, which becomes 15.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)

    /**
     * Scales by scaledDensity, which follows the user's font size setting, so the result can
     * differ from dp2px for the same number.
     */
    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun spToPx(context: Context, sp: Float): Int = sp2px(context, sp)

    /**
     * Pixel size converted to sp, for TextView.setTextSize(Float).
     */
    @JvmStatic
    fun scaleFontSize(context: Context, px: Float): Float = px / context.resources.displayMetrics.scaledDensity

    /**
     * [width, height] in pixels.
     */
    @JvmStatic
    fun getScreenSize(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * The default argument reads appContext, so calling this without a context needs init first.
     */
    @JvmStatic
    fun getScreenWidth(context: Context = appContext): Int = getScreenSize(context)[0]

    @JvmStatic
    fun getScreenHeight(context: Context = appContext): Int = getScreenSize(context)[1]

    @JvmStatic
    fun screenHeight(context: Context): Int = getScreenHeight(context)

    /**
     * Returns a function that reads the height on every call, so a later rotation or resize is
     * seen.
     */
    fun heightProvider(): (Context) -> Int = { getScreenHeight(it) }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the framework's status_bar_height dimension by name. getIdentifier returns 0
        // when no such resource exists, and the height then falls back to 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    val statusBarHeight: Int
        get() = getStatusBarHeight(appContext)

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When no view has focus, the decor view's token is used, so the call still names this
        // window.
        val token = (activity.currentFocus ?: activity.window.decorView).windowToken
        manager.hideSoftInputFromWindow(token, 0)
    }

    /**
     * Draws the activity's window into a new bitmap.
     */
    @JvmStatic
    fun takeScreenshot(activity: Activity): Bitmap {
        val view = activity.window.decorView
        // createBitmap throws IllegalArgumentException for a width or height of 0, so the decor
        // view must already be laid out.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Writes the bitmap as PNG to path, creating its folder.
     */
    @JvmStatic
    fun saveBitmap(path: String, bitmap: Bitmap) {
        val file = File(path)
        // parentFile is null for a bare file name, and then no folder is made. The result of
        // mkdirs is ignored.
        file.parentFile?.mkdirs()
        // use closes the stream even when compress throws. PNG is lossless, so the quality value
        // 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @JvmStatic
    fun refreshMediaStore(path: String) {
        MediaScanner.scanFile(appContext, File(path))
    }
}
