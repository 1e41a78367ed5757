package iot.chinamobile.rearview.widget

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import iot.chinamobile.rearview.R
import unnamed.keep1

/**
 * The detail box RearLineChart draws over the highlighted point: the point's time label (the x
 * value through the x-axis formatter) in tv_chart_time and its speed in tv_chart_speed, both from
 * the given layout.
 */
class DetailsMarkerView(context: Context, layoutResource: Int, val formatter: IAxisValueFormatter) : FrameLayout(context) {

    private var chartView: LineChart? = null
    private val gap = 8 * resources.displayMetrics.density

    init {
        LayoutInflater.from(context).inflate(layoutResource, this)
    }

    fun setChartView(chart: LineChart) {
        chartView = chart
    }

    fun refreshContent(entry: Entry) {
        findViewById<TextView>(R.id.tv_chart_time)?.text = formatter.getFormattedValue(entry.x, chartView?.xAxis)
        findViewById<TextView>(R.id.tv_chart_speed)?.text = "${entry.y.keep1()}km/h"
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /**
     * Draws the box centred above the point (below it when there is no room above), kept within
     * the chart's width.
     */
    fun draw(canvas: Canvas, posX: Float, posY: Float) {
        var left = posX - width / 2f
        chartView?.let { left = Math.max(0f, Math.min(left, (it.width - width).toFloat())) }
        var top = posY - height - gap
        if (top < 0) top = posY + gap
        canvas.save()
        canvas.translate(left, top)
        draw(canvas)
        canvas.restore()
    }
}
