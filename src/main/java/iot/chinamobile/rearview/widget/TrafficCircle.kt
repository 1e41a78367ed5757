/*
 * Draws a square ring chart of monthly traffic, with the remaining amount written in its middle.
 * The view measures itself as a square. Each onDraw then draws three arcs whose sweeps are the
 * used, extra and monthly shares of their sum. It works out an inner square from the measured
 * radius and lays three lines of text inside it. The traffic amounts and colors start from XML
 * attributes; the amounts are public and are read again on every draw.
 */
package iot.chinamobile.rearview.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import iot.chinamobile.rearview.R
import unnamed.ScreenUtils
import unnamed.keep2 as formatTwoDecimals

class TrafficCircle : View {
    /**
     * Created on first draw, so it takes the stroke width already read from the attributes in the
     * constructor; style and anti-aliasing are set later in drawRing.
     */
    private val mPaint: Paint by lazy { Paint().apply { this.strokeWidth = this@TrafficCircle.strokeWidth } }
    private var arcBounds: Rect = Rect()
    // 依次为已使用流量、附加流量、月流量的颜色
    private val colors: List<Int> by lazy {
        // Resolved lazily after the constructor has set the three colors; the order must match the
        // order of sweeps passed to drawArcs, since index k picks the color for arc k.
        listOf(
            usedColor,
            extraColor,
            monthColor
        )
    }

    /**
     * Set in onMeasure and read by computeBounds, so the text area depends on a measure pass
     * having run.
     */
    private var halfSize = 0f // 半径长
    private var strokeWidth = 45.0f
    var traffic_month = 0f  //月流量
    var traffic_extra = 0f // 附加流量，来自积分
    var traffic_used = 0f // 已使用流量
    var traffic_all = 0f // 本月的全部流量
    var remainTrafficText = ""
    val textPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    private var usedColor = 0
    private var extraColor = 0
    private var monthColor = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Indices are positions in the TrafficCircle styleable; each default is used when that
        // attribute is absent.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrafficCircle)
        // 浮点属性
        traffic_month = typedArray.getFloat(5, 0.0f)
        traffic_extra = typedArray.getFloat(4, 0.0f)
        traffic_used = typedArray.getFloat(6, 0.0f)
        usedColor = typedArray.getInteger(2, context.resources.getColor(R.color.gray_used_traffic))
        extraColor = typedArray.getInteger(1, context.resources.getColor(R.color.traffic_extra))
        monthColor = typedArray.getInteger(3, context.resources.getColor(R.color.traffic_month))
        strokeWidth = typedArray.getDimension(0, strokeWidth)
        Log.d("PAINT", "traffic_month = $traffic_month  traffic_extra = $traffic_extra   traffic_used = $traffic_used  ")
        // Must come after every read, because the array goes back to a shared pool.
        typedArray.recycle()
    }

    private fun toSweepAngle(percent: Float): Float {
        return percent * 360
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The 240 default only matters for UNSPECIFIED specs; the smaller side wins so the view is
        // always square, e.g. 300x200 measures as 200x200.
        var wmSize = measureDimension(240, widthMeasureSpec)
        var hmSize = measureDimension(240, heightMeasureSpec)
        if (wmSize > hmSize) {
            wmSize = hmSize
        }
        // Integer halving, so an odd size of 201 gives a radius of 100.
        halfSize = (wmSize / 2).toFloat() //半径
        setMeasuredDimension(wmSize, wmSize)
    }

    private fun measureDimension(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)

        when (specMode) {
            View.MeasureSpec.UNSPECIFIED -> {
                result = Math.max(defaultSize, specSize)
            }
            View.MeasureSpec.EXACTLY -> {
                result = specSize
            }
            // wrap_content ignores the parent's limit and always asks for 124dp.
            View.MeasureSpec.AT_MOST -> {
                // 如果是wrap_content,则使用默认大小
                val w = ScreenUtils.dp2px(context, 124.0f)
                result = w
            }
        }
        return result
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 圆环
        drawRing(canvas)
        // 计算中间文字所在的区域
        computeBounds(canvas)
        // 中间的剩余流量数值以及单位的绘制
        drawTexts(canvas)
    }

    private fun drawRing(canvas: Canvas) {
        // 圆环
        val tf = traffic_month + traffic_extra + traffic_used
        // With nothing to split, three zero sweeps are drawn instead of dividing by zero.
        if (tf == 0.0f) {
            drawArcs(canvas, arrayListOf(0.0f, 0.0f, 0.0f))
            return
        }
        // Each share becomes degrees; e.g. used 800, extra 200 and month 1000 give 144, 36 and
        // 180, which add up to a full 360.
        val ratio_used = toSweepAngle(traffic_used / tf)
        val ratio_Month = toSweepAngle(traffic_month / tf)
        val ratio_extra = toSweepAngle(traffic_extra / tf)
        Log.d(
            "PAINT",
            "ratio_Month = $ratio_Month  ratio_extra = $ratio_extra   ratio_used = $ratio_used  "
        )

        // 画圆圈的时候，从十二点方向起始画，即最上
        // 默认情况下从三点方向所在的角度为0度的位置，我们加一个-90度，
        // 变为从十二点方向所在的角度为0度的位置
        mPaint.isAntiAlias = true
        // 设置为空心
        mPaint.style = Paint.Style.STROKE

        //圆环
        drawArcs(canvas, arrayListOf(ratio_used, ratio_extra, ratio_Month))
    }

    /**
     * 根据设置的圆弧的角度值，为每段圆弧分配颜色
     *
     * @param ratios 圆弧扫过的角度
     * @param canvas
     */
    private fun drawArcs(canvas: Canvas, ratios: ArrayList<Float>) {
        val size = ratios.size
        var startPercent = -90.0f
        // Arcs are chained clockwise from twelve o'clock: in the example above, used spans -90 to
        // 54, extra 54 to 90 and month 90 to 270.
        for (k in 0 until size) {
            mPaint.color = colors[k]
            Log.d("PAINT", "startPercent = $startPercent  sweeps = ${ratios[k]}")
            // The oval is inset by half the stroke so the thick line stays inside the view; width
            // serves for both axes because onMeasure made the view square.
            canvas.drawArc(
                RectF(
                    strokeWidth / 2,
                    strokeWidth / 2,
                    width - strokeWidth / 2,
                    width - strokeWidth / 2
                ),
                startPercent,
                ratios[k],
                false,
                mPaint
            )
            startPercent += ratios[k]
        }
    }

    private fun drawTexts(canvas: Canvas) {
        // 剩余流量数值的绘制
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = ScreenUtils.dp2px(context, 24.0f).toFloat()
        textPaint.color = context.resources.getColor(R.color.black)
        // 文字高度
        val height = textPaint.fontMetrics.bottom - textPaint.fontMetrics.top
        // 文字的矩形区域
        val traffic_rect =
            Rect(
                50, width / 2 - height.toInt() / 2,
                width - 50, width / 2 + height.toInt() / 2
            )
        // traffic_all is only read here; below 1000 the value is shown as is with MB, otherwise it
        // is divided by 1024 and shown with GB, so 1536 becomes 1.5 before formatting.
        val leftTraffic=traffic_all-traffic_used
        if(leftTraffic<1000){
            drawCenteredText(
                canvas,
                leftTraffic.formatTwoDecimals(),
                traffic_rect
            )
        }
        else{
            drawCenteredText(
                canvas,
                (leftTraffic / 1024).formatTwoDecimals(),
                traffic_rect
            )
        }

        // “剩余总流量”文字的绘制
        textPaint.textSize = ScreenUtils.dp2px(context, 16.0f).toFloat()
        textPaint.color = context.resources.getColor(R.color.gray_light)
        // Centred halfway between the top of the inner square and the top of the number's band,
        // using the 16dp size just set, which the unit label below also reuses.
        drawCenteredText(
            canvas,
            "剩余总流量",
            Rect(
                arcBounds.left,
                arcBounds.top +
                    Math.abs(arcBounds.top - traffic_rect.top) / 2 -
                    (getTextHeight(textPaint) / 2).toInt(),
                arcBounds.right,
                arcBounds.top +
                    Math.abs(arcBounds.top - traffic_rect.top) / 2 +
                    getTextHeight(textPaint).toInt() / 2
            )
        )

        // 流量单位的绘制
        val rect3 =
            Rect(
                arcBounds.left,
                arcBounds.bottom -
                    (arcBounds.bottom - traffic_rect.bottom) / 2 -
                    (getTextHeight(textPaint) / 2).toInt(),
                arcBounds.right,
                arcBounds.bottom -
                    (arcBounds.bottom - traffic_rect.bottom) / 2 +
                    (getTextHeight(textPaint) / 2).toInt()
            )
        // Uses the same 1000 threshold as the number, so value and unit agree.
        if (leftTraffic<1000) {
            drawCenteredText(canvas, "MB", rect3)
        } else {
            drawCenteredText(canvas, "GB", rect3)
        }
    }

    private fun getTextHeight(textPaint: Paint): Float {
        return textPaint.fontMetrics.bottom - textPaint.fontMetrics.top
    }

    /**
     * Must run before drawTexts, which reads arcBounds. With width 240, halfSize 120 and stroke
     * 45, the inscribed side is about 169.7, giving bounds from 57 to 182 on both axes.
     */
    private fun computeBounds(canvas: Canvas) {
        // 圆内接正方形的边长
        val v1 = halfSize / Math.sqrt(2.0) * 2

        // 内接正方形再向内缩进半个圆环宽度
        arcBounds = Rect(
            ((width - v1) / 2 + strokeWidth / 2).toInt(),
            ((width - v1) / 2 + strokeWidth / 2).toInt(),
            (width - (width - v1) / 2 - strokeWidth / 2).toInt(),
            (width - (width - v1) / 2 - strokeWidth / 2).toInt()
        )
    }

    /**
     * 文字在矩形中居中显示
     *
     * @param canvas
     * @param text   文字
     * @param rect   文字所在的矩形区域
     */
    private fun drawCenteredText(canvas: Canvas, text: String, rect: Rect) {
        // Subtracting the font's top and bottom metrics from the rectangle's top plus bottom and
        // halving puts the text's vertical middle at the rectangle's centre; horizontal centring
        // comes from the CENTER alignment set in drawTexts.
        val baseline =
            (rect.bottom + rect.top - textPaint.fontMetricsInt.bottom - textPaint.fontMetricsInt.top) / 2
        canvas.drawText(text, rect.centerX().toFloat(), baseline.toFloat(), textPaint)
    }
}
