/*
 * Turns a chart axis position into a text label by truncating the float and wrapping it around the
 * label list.
 */
package iot.chinamobile.rearview.ui.adapters

import java.util.ArrayList

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * 图表X轴坐标
 */
internal class ArrayLabelFormatter(private val labels: ArrayList<String>) : IAxisValueFormatter {

    override fun getFormattedValue(f: Float, axis: AxisBase?): String {
        // With five labels, 7.6 truncates to 7 and wraps to index 2.
        var index = f.toInt() % labels.size
        if (index == -1) {
            index = 0
        }

        return if (index < labels.size) labels[index] else labels[labels.size - 1]
    }
}
