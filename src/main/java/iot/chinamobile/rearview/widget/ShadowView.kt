/*
 * Draws one of two bitmap resources, chosen by the useful flag, scaled into the view inset by a
 * padding on every side, and tints the background while it is pressed. Decoded bitmaps are cached
 * per flag value, so toggling with updateUseful decodes each resource at most once. When useful is
 * false, touches are swallowed with no tint or click.
 */
package iot.chinamobile.rearview.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import iot.chinamobile.rearview.R
import unnamed.ScreenUtils

/**
 * 控件： 带阴影图片控件
 */
class ShadowView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val padding = ScreenUtils.dp2px(context, 8f)
    /**
     * Keyed by the useful flag, so it holds at most two bitmaps.
     */
    private val bitmapCache = mutableMapOf<Boolean, Bitmap>()

    private var currentBitmap: Bitmap? = null
    private lateinit var mPaint: Paint
    private lateinit var rect: Rect

    private var usefulResId: Int = 0
    private var uselessResId: Int = 0
    private var pressedColor: Int = 0

    var useful = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    init {
        with(context.obtainStyledAttributes(attrs, R.styleable.ShadowView)) {
            // Attributes are read by position in the ShadowView styleable; a missing flag yields
            // false, replacing the true initial value above.
            useful = getBoolean(3, false)
            usefulResId = getResourceId(2, 0)
            uselessResId = getResourceId(1, 0)
            pressedColor = getColor(0, context.resources.getColor(R.color.gray_shadow))
            recycle()
        }
        initView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureWidth = measureDimension(86, widthMeasureSpec)
        val measureHeight = measureDimension(81, heightMeasureSpec)
        setMeasuredDimension(measureWidth, measureHeight)
    }

    private fun initView() {
        mPaint = Paint()
        isClickable = true
        rect = Rect()
        // Runs after the attributes are read, because the bitmap is loaded from those resource ids
        // straight away.
        updateBitmap()
    }

    private fun updateBitmap() {
        currentBitmap = bitmapCache[useful]?.run {
            this
        } ?: if (useful) {
            loadBitmap(usefulResId).apply {
                bitmapCache[useful] = this
            }
        } else {
            loadBitmap(uselessResId).apply {
                bitmapCache[useful] = this
            }
        }
    }

    fun updateUseful(isUseful: Boolean) {
        useful = isUseful
        updateBitmap()
        // postInvalidate requests a redraw from any thread, not only the UI thread.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawShadow(canvas)
    }

    private fun drawShadow(canvas: Canvas) {
        // With a padding of 16 px on a 100 by 90 view, the bitmap fills the rect from (16,16) to
        // (84,74), and the whole source image is stretched to fit.
        rect.left = padding
        rect.top = padding
        rect.right = width - padding
        rect.bottom = height - padding

        canvas.drawBitmap(currentBitmap, null, rect, mPaint)
    }

    private fun measureDimension(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        when (specMode) {
            View.MeasureSpec.UNSPECIFIED -> {
                //如果没有指定大小，就设置为默认大小
                result = Math.max(result, specSize)
            }
            View.MeasureSpec.AT_MOST -> {
                // AT_MOST ignores the offered size and returns the default passed through dp2px.
                // UNSPECIFIED keeps the default as a raw number unless the spec is larger.
                result = ScreenUtils.dp2px(getContext(), result.toFloat())
            }
            View.MeasureSpec.EXACTLY -> result = specSize
        }
        return result
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!useful) {
            // Consuming here skips super.onTouchEvent, so no click is performed while the view is
            // not useful.
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> setBackgroundColor(pressedColor)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> setBackgroundColor(getContext().resources.getColor(android.R.color.transparent))
        }
        return super.onTouchEvent(event)
    }

    private fun loadBitmap(resId: Int): Bitmap {
        val opt = BitmapFactory.Options()
        // RGB_565 uses two bytes per pixel and drops alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565
        opt.inPurgeable = true
        opt.inInputShareable = true
        val inputStream = getContext().resources.openRawResource(resId)
        return inputStream.use { BitmapFactory.decodeStream(it, null, opt) }
    }
}
