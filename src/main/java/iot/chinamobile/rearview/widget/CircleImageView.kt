/*
 * Draws the current image clipped to a circle, with an optional stroked ring around it. Every
 * image setter turns its input into a Bitmap, and the setters, the border-width setter and size
 * changes all go through updateShader. updateShader builds a clamped BitmapShader and works out
 * both radii from the view size. updateMatrix then scales and centres the bitmap like a centre
 * crop inside the border. During construction updateShader only records a pending request, which
 * the three-argument constructor replays once its attributes are read.
 */
package iot.chinamobile.rearview.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView

import iot.chinamobile.rearview.R

class CircleImageView : ImageView {
    private var bitmap: Bitmap? = null
    private var shader: BitmapShader? = null
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0

    /**
     * circleRadius is the radius of the image disc, and borderRadius is the radius of the centre
     * line of the border stroke.
     */
    private var circleRadius: Float = 0.toFloat()
    private var borderRadius: Float = 0.toFloat()

    /**
     * Until a constructor finishes, updateShader only sets pendingSetup. This
     * covers setters and image calls made during construction.
     */
    private var setupDone: Boolean = false

    /**
     * Set when updateShader is called before setupDone, so that the constructor can run it once at
     * the end.
     */
    private var pendingSetup: Boolean = false

    private val drawRect = RectF()
    private val viewRect = RectF()
    private val shaderMatrix = Matrix()
    private val imagePaint = Paint()
    private val borderPaint = Paint()

    var borderWidth = DEFAULT_BORDER_WIDTH
        set(width) {
            if (width == field) {
                return
            }

            field = width
            updateShader()
        }

    var borderColor = DEFAULT_BORDER_COLOR
        set(color) {
            if (color == field) {
                return
            }

            field = color
            borderPaint.color = color
            invalidate()
        }

    override fun getScaleType(): ImageView.ScaleType {
        return DEFAULT_SCALE_TYPE
    }

    /**
     * Only CENTER_CROP is accepted, as a no-op; any other scale type throws.
     */
    override fun setScaleType(scaleType: ImageView.ScaleType) {
        if (scaleType == DEFAULT_SCALE_TYPE) {
            return
        }

        throw IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType))
    }

    /**
     * This constructor reads no attributes, so it marks setup done at once.
     */
    constructor(context: Context) : super(context) {
        setupDone = true
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Calls the superclass directly to set ImageView's own scale type to CENTER_CROP.
        super.setScaleType(DEFAULT_SCALE_TYPE)

        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0)

        // Attributes are read by index into R.styleable.CircleImageView. Assigning them goes
        // through the setters, which at this point only set pendingSetup or update the paint.
        borderWidth = array.getDimensionPixelSize(1, DEFAULT_BORDER_WIDTH)

        borderColor = array.getColor(0, DEFAULT_BORDER_COLOR)

        array.recycle()

        setupDone = true

        if (pendingSetup) {
            updateShader()
            pendingSetup = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (this.drawable == null) {
            return
        }

        // Both circles share the view centre. Example: in a 100x100 view with border 4,
        // borderRadius is 48, so the stroke spans 46 to 50 and reaches the edge, and the image
        // disc of radius 46 meets its inner edge.
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), circleRadius, imagePaint)
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), borderRadius, borderPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The radii and the draw rectangle depend on width and height, so they are recomputed
        // here.
        updateShader()
    }

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        bitmap = bm
        updateShader()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        bitmap = toBitmap(drawable)
        updateShader()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        bitmap = toBitmap(drawable)
        updateShader()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        bitmap = toBitmap(drawable)
        updateShader()
    }

    /**
     * A ColorDrawable becomes a 1x1 bitmap, which the shader stretches. Other drawables render at
     * their intrinsic size. Running out of memory, or a drawable without a usable size, yields null.
     */
    private fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        } else if (drawable is BitmapDrawable) {
            // A BitmapDrawable's own bitmap is reused without redrawing it.
            return drawable.bitmap
        }

        try {
            val bitmap: Bitmap
            if (drawable is ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLOR_DRAWABLE_DIMENSION, COLOR_DRAWABLE_DIMENSION, BITMAP_CONFIG)
            } else {
                bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, BITMAP_CONFIG)
            }

            val canvas = Canvas(bitmap)
            // The bounds cover the whole new bitmap so that the drawable fills it.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        } catch (e: OutOfMemoryError) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }

    }

    private fun updateShader() {
        if (!setupDone) {
            pendingSetup = true
            return
        }

        // With no bitmap, nothing is recomputed and the previous shader and radii stay in place.
        val bitmap = this.bitmap ?: return

        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        imagePaint.isAntiAlias = true
        imagePaint.shader = shader

        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth.toFloat()

        bitmapHeight = bitmap.height
        bitmapWidth = bitmap.width

        viewRect.set(0f, 0f, width.toFloat(), height.toFloat())

        borderRadius = Math.min((viewRect.height() - borderWidth) / 2f, (viewRect.width() - borderWidth) / 2f)

        // The image area is the view inset by borderWidth on every side, e.g. (4, 4, 96, 96) for a
        // 100x100 view with border 4.
        drawRect.set(borderWidth.toFloat(), borderWidth.toFloat(), viewRect.width() - borderWidth, viewRect.height() - borderWidth)

        circleRadius = Math.min(drawRect.height() / 2f, drawRect.width() / 2f)

        updateMatrix()
        invalidate()
    }

    private fun updateMatrix() {
        var dx = 0f
        var dy = 0f
        var scale: Float

        shaderMatrix.set(null)

        // This cross-multiplication compares aspect ratios without dividing. A relatively wider
        // bitmap is scaled to the height and centred horizontally. Example: 200x100 into 92x92
        // gives scale 0.92, a scaled width of 184 and dx = (92 - 184) * 0.5 = -46.
        if (bitmapWidth * drawRect.height() > drawRect.width() * bitmapHeight) {
            scale = drawRect.height() / bitmapHeight.toFloat()
            dx = (drawRect.width() - bitmapWidth * scale) * 0.5f
        } else {
            scale = drawRect.width() / bitmapWidth.toFloat()
            dy = (drawRect.height() - bitmapHeight * scale) * 0.5f
        }

        shaderMatrix.setScale(scale, scale)
        // The offset is rounded to whole pixels, then shifted by borderWidth so that it lines up
        // with drawRect's origin.
        shaderMatrix.postTranslate((dx + 0.5f).toInt() + borderWidth.toFloat(), (dy + 0.5f).toInt() + borderWidth.toFloat())

        // This is reached only from updateShader, right after shader is assigned, so it is
        // non-null here.
        shader!!.setLocalMatrix(shaderMatrix)
    }

    companion object {
        /**
         * Default border color.
         */
        private val DEFAULT_BORDER_COLOR = 0

        /**
         * Default border width.
         */
        private val DEFAULT_BORDER_WIDTH = 0

        /**
         * image default scaleType.
         */
        private val DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP

        /**
         * bitmap default config.
         */
        private val BITMAP_CONFIG = Bitmap.Config.ARGB_8888

        /**
         * default color dimension.
         */
        private val COLOR_DRAWABLE_DIMENSION = 1
    }
}
