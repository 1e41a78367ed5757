package iot.chinamobile.rearview.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

/**
 * Line chart that draws a RoundMarker and a DetailsMarkerView on the highlighted value.
 */
class RearLineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LineChart(context, attrs, defStyle) {

    private var detailsMarkerView: DetailsMarkerView? = null
    private var roundMarker: RoundMarker? = null

    /**
     * True without a detail view, or when the x axis now has another formatter than the one the
     * detail view was made with.
     */
    fun needsDetailsMarkerView(): Boolean = detailsMarkerView?.formatter !== xAxis.valueFormatter

    fun needsRoundMarker(): Boolean = roundMarker == null

    fun setDetailsMarkerView(view: DetailsMarkerView) {
        detailsMarkerView = view
        invalidate()
    }

    fun setRoundMarker(marker: RoundMarker) {
        roundMarker = marker
        invalidate()
    }

    /**
     * Highlights the value (null clears it) and draws the markers on it.
     */
    fun showHighlight(highlight: Highlight?) {
        highlightValue(highlight)
    }

    override fun drawMarkers(canvas: Canvas) {
        val highlight = highlight ?: return
        val position = getMarkerPosition(highlight)
        roundMarker?.draw(canvas, position[0], position[1])
        detailsMarkerView?.let {
            it.refreshContent(Entry(highlight.x, highlight.y))
            it.draw(canvas, position[0], position[1])
        }
    }
}
