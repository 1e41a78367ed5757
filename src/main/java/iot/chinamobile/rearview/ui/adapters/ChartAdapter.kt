/*
 * Shows one chart page in a RecyclerView: a line chart of speed over time for a trip, with six
 * totals below it. setTrackAndEvents and setTrackStatistics each store their value and force the
 * single item to rebind. Binding records the holder in currentHolder and passes both values to
 * Holder.bind. Holder.bind rebuilds the chart helper, the marker, the plotted series, the axis
 * labels and the statistic texts every time. The statistics also set the chart's Y maximum and its
 * X label count, so either setter can change the plot.
 */
package iot.chinamobile.rearview.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.data.Entry

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.TrackAndEvents
import iot.chinamobile.rearview.model.bean.TrackStatistics
import iot.chinamobile.rearview.widget.DetailsMarkerView
import iot.chinamobile.rearview.widget.RearLineChart
import iot.chinamobile.rearview.widget.RoundMarker

import java.util.Date

import iot.chinamobile.rearview.R.id as ViewIds
import unnamed.DateUtils
import unnamed.LineChartHelper
import unnamed.keep1
import unnamed.SpannableTextBuilder
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import unnamed.goneView
import unnamed.showView

/**
 * 图表页
 */
class ChartAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The cast holds because onCreateViewHolder only ever returns Holder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as ChartAdapter.Holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }


    /**
     * Both values are read on every bind; either may be null, which gives the empty chart or
     * zeroed statistics.
     */
    private var trackAndEvents: TrackAndEvents? = null
    private var trackStatistics: TrackStatistics? = null

    /**
     * Last holder bound; null until the first bind, in which case setChartHeight does nothing.
     */
    private var currentHolder: Holder? = null

    /**
     * Sets the chart container height in pixels; layoutParams is assigned back so the view lays
     * itself out again at the new height.
     */
    fun setChartHeight(hi: Int) {
        val lp = currentHolder?.itemView?.findViewById<LinearLayout>(ViewIds.root_chart)?.layoutParams
        lp?.height = hi
        currentHolder?.itemView?.findViewById<LinearLayout>(ViewIds.root_chart)?.layoutParams = lp
    }

    fun setTrackAndEvents(events: TrackAndEvents?) {
        this.trackAndEvents = events
        notifyDataSetChanged()
    }

    fun setTrackStatistics(events: TrackStatistics?) {
        this.trackStatistics = events
        notifyDataSetChanged()
    }

    fun bindHolder(holder: Holder, position: Int) {
        currentHolder = holder
        holder.bind(trackAndEvents, trackStatistics)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_chart, parent, false)
        val holder = Holder(view)
        return holder
    }

    /**
     * Always one page; the no-data case is handled inside the holder rather than by returning zero
     * items.
     */
    override fun getItemCount(): Int {
        return 1
    }

    inner class Holder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Recreated at the start of every bind; bindEvents uses it, so it must be set before that
         * call.
         */
        lateinit var lineChartManager: LineChartHelper
        /**
         * Only the size of this list is read, to request four axis labels when no statistics
         * exist.
         */
        private val defaultLabels = arrayListOf<String>("00:00", "06:00", "12:00", "18:00", "23:59")
        /**
         * The start values are replaced on the first bind that has tracks; this same list object
         * is handed to the axis formatter, so later refills show through it.
         */
        private val timeLabels = arrayListOf<String>("00:00", "06:00", "12:00", "18:00", "23:59")
        /**
         * Reused across binds and cleared before each fill, so old points never mix with new ones.
         */
        private val xValues: ArrayList<Float> = ArrayList()
        private val speeds: ArrayList<Float> = ArrayList()

        /**
         * setupMarker runs before bindEvents installs this bind's label formatter, so the first
         * marker takes whatever formatter the axis already had; the selection listener builds a
         * fresh marker that picks up the current one.
         */
        fun bind(events: TrackAndEvents?, trackStatistics: TrackStatistics?) {
            lineChartManager = LineChartHelper(itemView.findViewById<RearLineChart>(ViewIds.lineChart))
            setupMarker()
            bindEvents(events)
            bindStatistics(trackStatistics)
            itemView.findViewById<RearLineChart>(ViewIds.lineChart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                    setupMarker()
                    // The newly built marker is in place before the chosen point is highlighted.
                    itemView?.findViewById<RearLineChart>(ViewIds.lineChart)?.highlightValue(highlight)
                }

                override fun onNothingSelected() {
                }
            })
        }


        private fun bindStatistics(tracks: TrackStatistics?) {
            if (tracks != null) {
                var builder = SpannableTextBuilder.Factory.create(context)
                itemView.findViewById<TextView>(ViewIds.mile_count).text = fill(builder, tracks.mileage.keep1(), "km").build()

                builder = SpannableTextBuilder.Factory.create(context)
                // Divided by 60 to match the min unit shown after it.
                itemView.findViewById<TextView>(ViewIds.time_count).text = fill(builder, tracks.duration / 60, "min").build()

                builder = SpannableTextBuilder.Factory.create(context)
                itemView.findViewById<TextView>(ViewIds.tv_ave).text = fill(builder, tracks.averageSpeed.keep1(), "km/h").build()

                builder = SpannableTextBuilder.Factory.create(context)
                itemView.findViewById<TextView>(ViewIds.tv_speed_up).text = fill(builder, (tracks.acceleratedSpeedTimes), "次").build()

                builder = SpannableTextBuilder.Factory.create(context)
                itemView.findViewById<TextView>(ViewIds.tv_speed_down).text = fill(builder, (tracks.deceleratedSpeedTimes), "次").build()

                builder = SpannableTextBuilder.Factory.create(context)
                itemView.findViewById<TextView>(ViewIds.tv_turn).text = fill(builder, (tracks.turnTimes), "次").build()
            } else {
                showZeroStatistics()
            }

        }

        /**
         * Appends the value as text at normal size in the text colour, then the unit smaller in
         * gray; toString lets a Double, an Int or any other value pass.
         */
        fun fill(builder: SpannableTextBuilder, info: Any, unit: String): SpannableTextBuilder {
            builder.append(info.toString(), R.dimen.wordsize_normal, R.color.common_textColor)
                    .append(unit, R.dimen.wordsize_small, R.color.gray_999999)
            return builder
        }

        /**
         * Fills the same six views as bindStatistics with zeros, so a rebind with null clears
         * values left over from earlier data.
         */
        private fun showZeroStatistics() {
            var builder = SpannableTextBuilder.Factory.create(context)
            itemView.findViewById<TextView>(ViewIds.mile_count).text = fill(builder, 0.0, "km").build()

            builder = SpannableTextBuilder.Factory.create(context)
            itemView.findViewById<TextView>(ViewIds.time_count).text = fill(builder, 0, "min").build()

            builder = SpannableTextBuilder.Factory.create(context)
            itemView.findViewById<TextView>(ViewIds.tv_ave).text = fill(builder, 0.0, "km/h").build()

            builder = SpannableTextBuilder.Factory.create(context)
            itemView.findViewById<TextView>(ViewIds.tv_speed_up).text = fill(builder, 0, "次").build()

            builder = SpannableTextBuilder.Factory.create(context)
            itemView.findViewById<TextView>(ViewIds.tv_speed_down).text = fill(builder, 0, "次").build()

            builder = SpannableTextBuilder.Factory.create(context)
            itemView.findViewById<TextView>(ViewIds.tv_turn).text = fill(builder, 0, "次").build()
        }


        private fun bindEvents(events: TrackAndEvents?) {
            // Scaling and touch are switched on before the empty check, so they stay on even when
            // the chart is hidden.
            itemView.findViewById<RearLineChart>(ViewIds.lineChart).isScaleEnabled = true
            itemView.findViewById<RearLineChart>(ViewIds.lineChart).setTouchEnabled(true)
            if (events == null || events.tracks == null || events.tracks.isEmpty()) {
                showNoContent()
                return
            }
            itemView.findViewById<RearLineChart>(ViewIds.lineChart).showView()
            itemView.findViewById<TextView>(ViewIds.noContentTv).goneView()
            // Speeds and labels are built in one pass, so index i in each list refers to the same
            // track point.
            speeds.clear()
            xValues.clear()
            timeLabels.clear()
            events.tracks.forEach({
                // 3.6 converts metres per second to kilometres per hour, so a raw speed of 10
                // plots as 36.
                speeds.add(3.6f * it.speed.toFloat())
                timeLabels.add(DateUtils.formatHourMinute(Date(it.gpsTime)))
            })
            // X positions are just the point indices 0, 1, 2 and so on, which lets
            // ArrayLabelFormatter map each one back to that point's time label.
            for (index in 0 until timeLabels.size) {
                xValues.add(index.toFloat())
            }


            lineChartManager.setData(xValues, speeds, "", context.getResources().getColor(R.color.colorAccent))
            // The Y top comes from the adapter's statistics maxSpeed, falling back to 140 when no
            // statistics are set.
            lineChartManager.setYRange(context, trackStatistics?.maxSpeed ?: 140f, 0f, 6)
            setupXAxis(timeLabels)
        }

        private fun showNoContent() {
            itemView.findViewById<RearLineChart>(ViewIds.lineChart).goneView()
            itemView.findViewById<TextView>(ViewIds.noContentTv).showView()
        }

        private fun setupXAxis(labels: ArrayList<String>) {
            val chart = itemView.findViewById<RearLineChart>(ViewIds.lineChart)
            val xAxis = chart.xAxis
            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(false)

            // Without statistics, four labels are requested (defaultLabels has five entries);
            // otherwise six.
            if (trackStatistics == null) {
                xAxis.setLabelCount(defaultLabels.size - 1);
            } else {
                xAxis.setLabelCount(6)
            }
            xAxis.setValueFormatter(ArrayLabelFormatter(labels))
            xAxis.setDrawAxisLine(false)
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setTextColor(context.getResources().getColor(R.color.gray_999999))
            xAxis.setGridColor(context.getResources().getColor(R.color.trans))
            xAxis.setValueFormatter(ArrayLabelFormatter(labels))
        }

        /**
         * Builds the detail marker from the axis formatter current at call time, so its time text
         * follows the labels the axis held then, and also attaches a RoundMarker.
         */
        fun setupMarker() {
            val mContext = context
            val defaultContentMarker = DetailsMarkerView(mContext, R.layout.item_chart_detail, itemView.findViewById<RearLineChart>(ViewIds.lineChart).xAxis.getValueFormatter())
            defaultContentMarker.setChartView(itemView.findViewById<RearLineChart>(ViewIds.lineChart))
            itemView.findViewById<RearLineChart>(ViewIds.lineChart).setDetailsMarkerView(defaultContentMarker)
            itemView.findViewById<RearLineChart>(ViewIds.lineChart).setRoundMarker(RoundMarker(context))
        }
    }
}
