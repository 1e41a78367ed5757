/*
 * Wraps an MPAndroidChart LineChart to show one smoothed series. setData reapplies the base
 * styling, pairs the x and y lists into entries, and puts them in a single styled LineDataSet. Its
 * label also becomes the chart description, and the result is assigned as the chart data.
 * setYRange then fixes the left axis bounds and label count and hides the right axis. The axes are
 * read once at construction, so a helper stays bound to the chart it was built with.
 */
package unnamed

import android.content.Context
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import iot.chinamobile.rearview.R

class LineChartHelper (lineChart: LineChart){

    private val chart: LineChart = lineChart
    private val leftAxis: YAxis = chart.axisLeft
    private val rightAxis: YAxis = chart.axisRight
    private val xAxis: XAxis = chart.xAxis

    /**
     * 初始化界面效果
     */
    private fun configureChart() {
        chart.setDrawGridBackground(false) // 是否显示表格颜色
        chart.setDrawBorders(false) // 是否绘制边框

        chart.animateX(1000, Easing.EasingOption.Linear) // 立即执行的动画
        chart.animateY(1000, Easing.EasingOption.Linear)

        val legend = chart.legend//图例

        legend.form = Legend.LegendForm.LINE//设置显示类型,LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm
        legend.textSize = 11f
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.isWordWrapEnabled = false
        // X轴设定
        xAxis.position = XAxis.XAxisPosition.BOTTOM//x轴显示位置

        xAxis.axisMinimum = 0f//x轴最小值
        xAxis.granularity = 1f

        // 左边Y轴设定
        leftAxis.axisMinimum = 0f//左y轴最小值

        // Both y axes start at zero here, and a later setYRange replaces the left minimum with
        // minY.
        rightAxis.axisMinimum = 0f
    }


    /**
     * 设置LineDataSet 的效果
     *
     * @param dataSet
     * @param color 曲线的颜色
     * @param fill 线下是否填充
     */
    private fun styleDataSet(dataSet: LineDataSet, color: Int, fill: Boolean) {
        dataSet.color = color
        dataSet.setCircleColor(color)
        dataSet.lineWidth = 1f//线宽
        dataSet.circleRadius = 3f//显示的圆形大小
        dataSet.setDrawCircles(false)//是否显示坐标点上的圆点（false-->不显示）
        dataSet.setDrawValues(true)//是否显示坐标点上值(false-->不显示)
        dataSet.circleHoleRadius = 0f//圆孔大小
        dataSet.setDrawFilled(fill)//线下是否填充
        dataSet.setFormLineWidth(1.0f)
        dataSet.valueTextSize = 15f//coordinate point value size
        dataSet.valueFormatter = null
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)//LINEAR:折线效果；CUBIC_BEZIER:圆滑曲线效果
    }


    /**
     * 折线数据
     *
     * @param xAxisValues
     * @param yAxisValues
     * @param label
     * @param lineColor
     */
    fun setData(xAxisValues:List<Float>,
                yAxisValues:List<Float>,
                label:String,
                lineColor:Int) {
        // The base styling runs on every call, including the one-second animations, so each new
        // data set animates in.
        configureChart()

        val values = ArrayList<Entry>()
        // 坐标点
        for (i in xAxisValues.indices) {
            // Points are paired by index over xAxisValues, so a shorter yAxisValues throws
            // IndexOutOfBoundsException and extra y values are ignored; x [0,1,2] with y [5,7,6]
            // gives points (0,5), (1,7), (2,6).
            values.add(Entry(xAxisValues[i], yAxisValues[i]))
        }

        val d = LineDataSet(values, label)
        // The series label doubles as the chart description text.
        setDescription(label)
        styleDataSet(d, lineColor, false)

        // create a data object with the datasets
        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(d) // add the data set

        // Forces one x label per point, spread evenly across the axis range, so labels sit on the
        // points only when the x values are evenly spaced.
        xAxis.setLabelCount(xAxisValues.size, true)

        // 创建折线数据的对象
        val data = LineData(dataSets)
        // No invalidate follows here; the animations started in configureChart drive the redraw.
        chart.data = data

    }

    fun setYRange(context: Context, maxY:Float,minY:Float,labelCount: Int) {
        // Inverted bounds are ignored and leave the axis unchanged, while equal bounds are
        // accepted.
        if(maxY < minY)return
        //left
        leftAxis.textColor = context.resources.getColor(R.color.gray_999999)
        leftAxis.axisMaximum = maxY
        leftAxis.axisMinimum = minY
        // With force on, labels are spaced evenly from minY to maxY; 0 to 100 with 5 labels gives
        // 0, 25, 50, 75, 100.
        leftAxis.setLabelCount(labelCount, true)

        //right
        rightAxis.isEnabled = false
        chart.invalidate()
    }

    fun setDescription(str: String) {
        val description = Description()
        description.text = str
        chart.description = description
        chart.invalidate()
    }

}
