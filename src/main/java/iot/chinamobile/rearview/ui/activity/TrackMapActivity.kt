/*
 * Shows one recorded trip on a map and as a speed-over-time chart, together with its summary
 * figures. The trip's TrackStatistics arrives in the launching intent. initViews draws the summary
 * right away and asks the presenter for the trip's track points. The presenter replies through the
 * ResultCallback methods, where onSuccess fills the chart, draws start and end markers and the
 * route line, and starts reverse geocoding whose replies update the marker texts. A loading dialog
 * is shown when a request starts and is dismissed through the handler after each success or error
 * path, while location features start only after the fine-location permission flow succeeds.
 */
package iot.chinamobile.rearview.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.github.mikephil.charting.data.Entry

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.Location
import iot.chinamobile.rearview.model.bean.Track
import iot.chinamobile.rearview.model.bean.TrackAndEvents
import iot.chinamobile.rearview.model.bean.TrackStatistics
import iot.chinamobile.rearview.widget.DetailsMarkerView
import iot.chinamobile.rearview.widget.RoundMarker

import java.text.DecimalFormat
import java.util.Collections
import java.util.Date

import kotlinx.android.synthetic.main.activity_track_map.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale

import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.components.XAxis
import unnamed.cameraToLocation
import unnamed.convertToLocation
import unnamed.formatAddress
import unnamed.getLinePoints
import unnamed.getStartAndStopPoint
import unnamed.DateUtils
import unnamed.DialogManager
import unnamed.showError
import unnamed.FinishActivityAction6
import unnamed.FinishActivityAction7
import unnamed.FinishActivityViaHelperAction6
import unnamed.FinishActivityViaHelperAction7
import com.github.mikephil.charting.highlight.Highlight
import iot.chinamobile.rearview.ui.adapters.ArrayLabelFormatter
import unnamed.LineChartHelper
import unnamed.Logger
import unnamed.LocationHelper
import unnamed.NoOpLatLonPointHandler
import unnamed.keep2
import permissions.dispatcher.PermissionRequest
import unnamed.ResultCallback
import unnamed.ScreenUtils
import unnamed.SpannableTextBuilder
import unnamed.TrackStatisticsPresenter
import unnamed.onRequestPermissionsResult
import unnamed.requestLocationWithPermissionCheck
import unnamed.toLocation

/**
 * The map camera and my-location listeners are registered in setupMapListeners, and the geocoder
 * listener in setupGeocodeSearch.
 */
class TrackMapActivity : RearviewBaseActivity(), ResultCallback<BaseResult>, AMap.OnCameraChangeListener,
        AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener {


    companion object {
        /**
         * Launches the screen for one trip, passing the TrackStatistics as a parcelable extra
         * under "TRACK", the key initViews reads back.
         */
        fun start(activity: Activity, track: TrackStatistics) {
            val intent = Intent(activity, TrackMapActivity::class.java)
            intent.putExtra("TRACK", track)
            activity.startActivity(intent)
        }
    }

    /**
     * Built anew in setupChart each time track data arrives, so it is usable only after the first
     * TrackAndEvents result.
     */
    lateinit var lineChartManager: LineChartHelper


    private var location: Location? = null
    private var map: AMap? = null
    private var locationClient: AMapLocationClient? = null
    /**
     * Created only in setupGeocodeSearch after location permission is granted; while it is null,
     * the safe calls skip the reverse-geocode queries in onSuccess.
     */
    private var geocodeSearch: GeocodeSearch? = null// 逆地址解析
    private var uiSettings: UiSettings? = null
    /**
     * Kept so the marker click listener and the reverse-geocode reply can tell which of the two
     * markers they deal with.
     */
    var startMarker: Marker? = null
    var endMarker: Marker? = null
    var routePolyline: Polyline? = null
    private lateinit var currentTracks: TrackStatistics


    private var trackAndEvents: TrackAndEvents? = null
    /**
     * Set from the first and last route points in onSuccess; onRegeocodeSearched compares reply
     * coordinates against these to decide which marker gets the address.
     */
    private lateinit var startLatLng: LatLng
    private lateinit var endLatLng: LatLng
    /**
     * Gates recentring in onMyLocationChange; once it is cleared there, later fixes leave the
     * camera alone.
     */
    private var isFirstLocation: Boolean = false


    /**
     * Fixed seven-label axis used by the empty chart; unlike timeList, it is never altered.
     */
    private val hourListy = arrayListOf("00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "23:59")

    /**
     * Starts with the same labels, but setupChart clears it and refills it with one formatted time
     * per track point, so it serves as the x labels of the speed chart.
     */
    private val timeList = arrayListOf("00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "23:59")
    /**
     * Shared x (point index) and y (speed) buffers, cleared and refilled by both setupChart and
     * showEmptyChart.
     */
    private val xValues = ArrayList<Float>()
    private val yValues = ArrayList<Float>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs its own lifecycle calls; this one and the onResume, onPause,
        // onDestroy and onSaveInstanceState forwards below keep it in step with the activity.
        trajectory_map.onCreate(savedInstanceState)
    }

    override fun initViews() {
        super.initViews()
        mTitle.setOnBackClickListener { finish() }
        adjustChartHeight()
        if (map == null) {
            map = trajectory_map.map
        }
        // Zooms to 15 at first; once a route arrives, the camera is moved again to fit its bounds.
        map?.animateCamera(CameraUpdateFactory.zoomTo(15f))
        // Starts the permission flow generated for requestLocation, which on success centres the
        // map, enables the location dot and creates the geocoder.
        requestLocationWithPermissionCheck()
        setupUiSettings()
        setupMapListeners()
        loadJourney()
        // Must be assigned before the track result reaches setupChart and the marker code, which
        // read maxSpeed and the start and stop addresses from it.
        currentTracks = intent.getParcelableExtra<TrackStatistics>("TRACK")
        loadTrackByUuid(currentTracks.statisticsUUID)
        showStatistics(currentTracks)
        setupChartMarkers()
        // On each selection the chart markers are ensured again before the highlight is shown, so
        // the highlight has a marker view to draw into.
        lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {

                setupChartMarkers()
                lineChart.showHighlight(h)

            }

            override fun onNothingSelected() {

            }
        })

    }

    /**
     * Attaches a detail marker view, whose labels use the x-axis formatter, and a round marker
     * only when the chart reports it lacks them, so repeated calls from the selection listener
     * don't stack new markers.
     */
    fun setupChartMarkers() {
        if (lineChart.needsDetailsMarkerView()) {
            val detailMarkerView = DetailsMarkerView(
                    this,
                    R.layout.item_chart_detail,
                    lineChart.xAxis.valueFormatter
            )
            lineChart.setDetailsMarkerView(detailMarkerView)
            detailMarkerView.setChartView(lineChart)
        }


        if (lineChart.needsRoundMarker()) {
            lineChart.setRoundMarker(RoundMarker(this))
        }
    }


    /**
     * Collapses points that share a gpsTime, keeping the position of the first occurrence but the
     * data of the last. For gpsTimes 1, 2, 2, 3 the result has three entries, and the middle one
     * is the second point with time 2. Each membership test scans the whole result list.
     */
    private fun removeDuplicateTracks(tracks: List<Track>): List<Track> {
        val tracksResult = ArrayList<Track>()
        for (track in tracks) {
            if (containsTrack(tracksResult, track)) {
                // Finds the already kept point with the same gpsTime so the newer one can take its
                // place in the list.
                val o1: Track? = tracksResult.firstOrNull { it.gpsTime == track.gpsTime }
                Collections.replaceAll<Track>(tracksResult, o1, track)
            } else {
                tracksResult.add(track)
            }
        }
        return tracksResult
    }

    private fun containsTrack(tracks: MutableList<Track>, track: Track): Boolean {
        return tracks.any { it.gpsTime == track.gpsTime }
    }

    /**
     * Builds the speed chart from the track points, or a flat placeholder when there are none.
     * Each deduplicated point adds one y value and one time label, and the x values are the label
     * indices 0, 1, 2 and so on, so labels and values line up by index.
     */
    private fun setupChart(trackAndEvents: TrackAndEvents?) {
        // 初始化图表
        lineChartManager = LineChartHelper(lineChart)
        lineChart.setScaleEnabled(true)
        lineChart.setTouchEnabled(true)

        if (trackAndEvents?.tracks.isNullOrEmpty()) {
            showEmptyChart()
        } else {
            yValues.clear()
            xValues.clear()
            timeList.clear()
            for (track in removeDuplicateTracks(trackAndEvents!!.tracks)) {
                // 3.6 is the metres-per-second to km/h ratio; a speed of 10 plots as 36.
                val high = track.speed.toFloat() * 3.6f
                yValues.add(high)
                timeList.add(DateUtils.formatTime(Date(track.gpsTime)))
            }
            for (index in timeList.indices)
                xValues.add(index.toFloat())
            lineChartManager.setData(xValues, yValues, "", resources.getColor(R.color.colorAccent))
            // The top of the y range covers both the plotted peak and the trip's recorded maximum,
            // plus 3.6 of headroom: a plotted peak of 50 with a maxSpeed of 60 gives 63.6. An
            // empty list counts as 0 in the comparison.
            val maxY = Math.max(yValues.maxOrNull() ?: 0f, currentTracks.maxSpeed) + 3.6f
            lineChartManager.setYRange(this, maxY, 0f, 5)
            setupXAxis(timeList)
        }
    }

    /**
     * Shows seven zero-speed points in gray under the fixed hour labels, with a y range of 0 to
     * 140, so the chart keeps its frame when the trip has no points.
     */
    private fun showEmptyChart() {
        yValues.clear()
        xValues.clear()
        for (index in hourListy.indices)
            xValues.add(index.toFloat())
        for (index in hourListy.indices)
            yValues.add(0f)

        lineChartManager.setData(xValues, yValues, "", resources.getColor(R.color.gray_999999))
        lineChartManager.setYRange(this, 140f, 0f, 5)
        setupXAxis(hourListy)
        lineChartManager.setDescription("")
    }


    private fun setupXAxis(xValues: ArrayList<String>) {
        val formatterXAxis = ArrayLabelFormatter(xValues)
        val xAxis = lineChart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        // With trip data present, six evenly spaced labels are forced instead of one per point;
        // the hour list's count of seven applies in the other branch.
        if (currentTracks == null) xAxis.setLabelCount(hourListy.size, true)
        else xAxis.setLabelCount(6, true)
        xAxis.setValueFormatter(formatterXAxis)
        xAxis.setDrawAxisLine(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setTextColor(resources.getColor(R.color.gray_999999))
        xAxis.setGridColor(resources.getColor(R.color.trans))
        // The axis keeps this lambda, the formatter set last. It maps the float x value to a label
        // by index and wraps indices past the end with the modulo: with seven labels, 8 shows
        // label 1.
        xAxis.setValueFormatter { value, axis -> xValues[value.toInt() % xValues.size] }
    }

    private fun adjustChartHeight() {
        // Gives the chart four ninths of the height left after a 55dp strip and the status bar,
        // dividing by 9 first with integer division. With a 1920 px screen, 165 px for 55dp and a
        // 72 px status bar, (1920 - 165 - 72) / 9 = 187, and 187 * 4 = 748 px.
        root_chart.layoutParams.height = (ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(this, 55f) - ScreenUtils.getStatusBarHeight(this)) / 9 * 4
    }

    private fun loadTrackByUuid(statisticsUUID: String) {
        // The reply comes back in onSuccess as a TrackAndEvents, the only result type that draws
        // the route.
        presenter.loadTrackAndEvents(statisticsUUID, "LIMIT")
    }

    private fun setupMapListeners() {
        map?.setOnMyLocationChangeListener(this)
        map?.setOnCameraChangeListener(this)
        // Returning true consumes the click, so only the start or end marker's info window opens
        // and the map's default marker handling does not run.
        map?.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                if (marker == startMarker) {
                    startMarker?.showInfoWindow()
                } else if (marker == endMarker) {
                    endMarker?.showInfoWindow()
                }
                return true
            }
        })
        // getInfoWindow supplies the whole window. One view is inflated lazily and reused for
        // every marker, refilled each time with that marker's snippet, the address text set in
        // onSuccess and onRegeocodeSearched.
        map?.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {

            private var infoView: View? = null
            override fun getInfoWindow(marker: Marker?): View {
                if (infoView == null) {
                    infoView = LayoutInflater.from(this@TrackMapActivity).inflate(R.layout.layout_infowindow, null)
                }
                val tv: TextView? = infoView?.findViewById(R.id.tv_address) as TextView?
                tv?.text = marker?.snippet
                return infoView!!
            }

            // Returning null here leaves the view from getInfoWindow in charge of the window.
            override fun getInfoContents(marker: Marker?): View? = null

        })


    }

    override fun onPause() {
        super.onPause()
        trajectory_map.onPause()
        locationClient?.stopLocation()

    }

    override fun onDestroy() {
        super.onDestroy()
        trajectory_map.onDestroy()
        locationClient?.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        trajectory_map.onResume()

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        trajectory_map.onSaveInstanceState(outState)
    }

    private fun loadJourney() {
        // Asks for journey statistics from the start of the current month up to today; any reply
        // that is not a TrackAndEvents only dismisses the loading dialog in onSuccess.
        presenter.loadTrackStatistics(presenter.getCurrentMonthStart(), DateUtils.formatDate(Date()), "JOURNEY")
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_track_map
    }

    override fun onRequestStart() {
        // Paired with the handler, which dismisses this dialog after each success or error path
        // calls sendDelayedRefresh.
        showLoadingDialog()
    }


    /**
     * A zero delay posts message 1 and any other delay posts message 2. The handler callback
     * dismisses the loading dialog for either, so the two differ only in timing.
     */
    private fun sendDelayedRefresh(delayMillis: Long) {
        if (delayMillis == 0L)
            handler.sendEmptyMessageDelayed(1, delayMillis)
        else
            handler.sendEmptyMessageDelayed(2, delayMillis)
    }

    override fun onFinish() {

    }

    /**
     * Dispatches presenter results. A TrackAndEvents fills the chart; when it yields route points,
     * their bounds are computed off the main thread and the route is then drawn on the main
     * thread. Without points, the camera falls back to the user's position and a toast reports the
     * failure, and every branch ends by dismissing the loading dialog through sendDelayedRefresh.
     */
    override fun onSuccess(result: BaseResult?) {
        if (result == null) return
        when (result) {
            is TrackAndEvents -> {
                this.trackAndEvents = result
                setupChart(this.trackAndEvents)
                val points = result.getLinePoints(context = this)

                if (points.isNotEmpty()) {
                    // Bounds are built on an io thread and handed back on the main thread, where
                    // all map objects are created; the emitter sends a single builder.
                    Observable.create { emitter: ObservableEmitter<LatLngBounds.Builder> ->
                        val boundsBuilder = LatLngBounds.Builder()
                        for (p in points)
                            boundsBuilder.include(p)
                        emitter.onNext(boundsBuilder)
                    }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(onNext = { builder ->
                                val location = Location(0.0, 0.0)
                                startLatLng = points.first()
                                endLatLng = points.last()
                                location.latitude = startLatLng.latitude
                                location.longitude = endLatLng.longitude
                                map?.let { aMap ->
                                    val startMarkerOptions = MarkerOptions().getStartAndStopPoint(this.resources, R.mipmap.startpin, startLatLng)
                                    val endMarkerOptions = MarkerOptions().getStartAndStopPoint(this.resources, R.mipmap.endpin, endLatLng)
                                    val polylineOptions = PolylineOptions().addAll(points).width(resources.getDimension(R.dimen.track_line_width)).color(resources.getColor(R.color.blue_cursor))
                                    // The preliminary camera move uses the start point's latitude
                                    // with the end point's longitude at zoom 10. The animation
                                    // that follows fits all points with a 120 px margin.
                                    aMap.cameraToLocation(location, 10.0f, after = NoOpLatLonPointHandler)
                                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 120))
                                    this.startMarker =  aMap.addMarker(startMarkerOptions)
                                    startMarker?.isInfoWindowEnable = true

                                    this.endMarker =  aMap.addMarker(endMarkerOptions)
                                    endMarker?.isInfoWindowEnable =true

                                    this.routePolyline =  aMap.addPolyline(polylineOptions)
                                    // Markers first show the addresses stored with the trip; the
                                    // reverse-geocode replies may overwrite them.
                                    startMarker?.snippet = currentTracks.startAddress
                                    endMarker?.snippet = currentTracks.stopAddress
                                    // Two separate queries, one per end of the route, whose
                                    // replies are matched back to a marker by coordinates in
                                    // onRegeocodeSearched.
                                    geocodeSearch?.getFromLocationAsyn(RegeocodeQuery(startLatLng.convertToLocation(), 15f, GeocodeSearch.AMAP))
                                    geocodeSearch?.getFromLocationAsyn(RegeocodeQuery(endLatLng.convertToLocation(), 15f, GeocodeSearch.AMAP))
                                }
                                sendDelayedRefresh(0)
                            })
                } else {
                    sendDelayedRefresh(0)
                    moveCameraToCurrentLocation()
                    val message = getString(R.string.current_route_get_failed).toString()
                    // Chooses the toast context: the activity itself when it is an
                    // AppCompatActivity, otherwise a Fragment's context, and it throws for
                    // anything else. A null Fragment context skips the toast.
                    val toastContext: Context? = if (this is AppCompatActivity) this
                    else if ((this as Any) is Fragment) (this as Any as Fragment).context
                    else throw IllegalArgumentException("不支持该类型 " + javaClass.simpleName)
                    if (toastContext != null) {
                        Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> sendDelayedRefresh(0)
        }
    }

    /**
     * Shows the error, then dismisses the loading dialog like the success paths.
     */
    override fun onError2(error: ErrorResult?) {
        error?.showError(this)
        sendDelayedRefresh(0)
    }


    /**
     * Fills the header text from the trip summary alone, so it appears before any track data
     * arrives; a null summary leaves the views unchanged.
     */
    private fun showStatistics(currentTracks: TrackStatistics?) {
        if (null != currentTracks) {
            val startDateTime = DateUtils.formatDateTime(Date(currentTracks.startTime))
            val week = DateUtils.getWeekday(startDateTime)
            val startTime = DateUtils.formatTime(Date(currentTracks.startTime))
            val endTime = DateUtils.formatTime(Date(currentTracks.stopTime))

            // Joins the date, the weekday and the start and end clock times, with a full-width
            // tilde between the times.
            tv_date.text = startDateTime + " " + week + " " + startTime + "～" + endTime

            tv_startPoint.text = currentTracks.startAddress

            tv_endPoint.text = currentTracks.stopAddress

            // Rounds duration divided by 60 to a whole number of minutes; 150 gives 2.5, which
            // Math.round turns into 3.
            tv_duration.text = (Math.round(currentTracks.duration.toDouble() / 60).toString() + "分钟").toString()

            // Each speed line is a three-part span of label, figure via keep2 and unit, with the
            // figure in the larger size and body colour.
            tv_maxkm.text =
                    SpannableTextBuilder.Factory.create(this).append(getString(R.string.speed_max), R.dimen.wordsize_small, R.color.colorAccent).append(currentTracks.maxSpeed.keep2(), R.dimen.wordsize_normal, R.color.common_textColor).append("km/h", R.dimen.wordsize_small, R.color.colorAccent).build()


            val df = DecimalFormat("0.00")
            tv_avkm.text =
                    SpannableTextBuilder.Factory.create(this).append(getString(R.string.speed_av), R.dimen.wordsize_small, R.color.colorAccent).append(currentTracks.averageSpeed.keep2(), R.dimen.wordsize_normal, R.color.common_textColor).append("km/h", R.dimen.wordsize_small, R.color.colorAccent).build()


            // The safe call skips the mileage line when this view is absent from the layout.
            tv_countkm?.let {
                it.text =
                        SpannableTextBuilder.Factory.create(this).append(getString(R.string.mill_all), R.dimen.wordsize_small, R.color.colorAccent).append(currentTracks.mileage.keep2(), R.dimen.wordsize_normal, R.color.common_textColor).append("km", R.dimen.wordsize_small, R.color.colorAccent).build()

            }

        }
    }

    /**
     * Hides the zoom and scale controls and turns off rotate and tilt gestures; the camera
     * listeners toggle zoom gestures later.
     */
    private fun setupUiSettings() {
        uiSettings = map?.uiSettings
        uiSettings?.apply {
            isScaleControlsEnabled = false
            logoPosition = 1
            setLogoBottomMargin(-200)
            isZoomControlsEnabled = false
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
    }

    private fun setupGeocodeSearch() {
        // Registers this activity for replies, which arrive in onRegeocodeSearched.
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(this)
    }

    /**
     * Uses the last fix stored by LocationHelper, or its default location when none exists.
     * moveCamera jumps without animation and keeps the current zoom.
     */
    private fun moveCameraToCurrentLocation() {
        val currentLocation = LocationHelper.getInstance().currentLocation
        if (currentLocation == null) {
            map?.moveCamera(CameraUpdateFactory.changeLatLng(LocationHelper.DEFAULT_LOCATION))
        } else {
            location = currentLocation.toLocation()
            map?.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(location!!.latitude, location!!.longitude)))
        }
    }

    /**
     * Shows the user's position with a custom direction icon, updated every 2000 ms. The
     * ROTATE_NO_CENTER type keeps the camera where the route put it, and the fully transparent
     * stroke and fill hide the accuracy circle.
     */
    private fun setupMyLocation() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_dirction))
        myLocationStyle.interval(2000)
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))// 设置圆形的填充颜色
        myLocationStyle.showMyLocation(true)
        map?.apply {
            setMyLocationStyle(myLocationStyle)
            isMyLocationEnabled = true
        }
    }


    /**
     * Each fix is wrapped as an AMapLocation, stored in LocationHelper for
     * moveCameraToCurrentLocation, and kept as this.location.
     */
    override fun onMyLocationChange(location: android.location.Location?) {
        val l = AMapLocation(location)
        // Locks on the TrackEventActivity class object, so the check-and-clear of isFirstLocation
        // excludes any other code synchronizing on that same class.
        synchronized(TrackEventActivity::class.java) {
            if (isFirstLocation) {
                isFirstLocation = false
                l.formatAddress()
                map?.animateCamera(CameraUpdateFactory.changeLatLng(LatLng(l.latitude, l.longitude)))
            }
        }
        LocationHelper.getInstance().updateCurrentLocation(l)
        this.location = l.toLocation()
    }


    /**
     * Clamps zoom to the 3 to 18 range once a camera move ends, then re-enables the zoom gestures
     * that onCameraChange may have turned off.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        if (cameraPosition.zoom <= 3.0f) {
            map?.moveCamera(CameraUpdateFactory.zoomTo(3.0f))
        }
        if (cameraPosition.zoom >= 18.0f) {
            map?.moveCamera(CameraUpdateFactory.zoomTo(18.0f))
        }
        uiSettings?.setZoomGesturesEnabled(true)
    }

    override fun onCameraChange(cameraPosition: CameraPosition) {
        // Zoom gestures stay on only while zoom is at least 3 and below 18; at exactly 18 they
        // stay off until the move finishes.
        uiSettings?.setZoomGesturesEnabled(cameraPosition.zoom >= 3.0f && cameraPosition.zoom < 18.0f)
    }

    override fun onGeocodeSearched(result: GeocodeResult?, resultCode: Int) {

    }

    /**
     * Replies carry no tag, so the query point is compared for exact equality with startLatLng and
     * endLatLng to pick the marker whose snippet is replaced. A start and end at the same
     * coordinates update both markers.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, resultCode: Int) {
        Logger.info("$result")
        if (result != null) {
            val latLonPoint = result.regeocodeQuery.point

            latLonPoint?.apply {

                if (latitude == startLatLng.latitude && longitude == startLatLng.longitude)
                    startMarker?.snippet = result.regeocodeAddress.formatAddress
                if (latitude == endLatLng.latitude && longitude == endLatLng.longitude)
                    endMarker?.snippet = result.regeocodeAddress.formatAddress
            }
        }
    }


    /**
     * Every message, whatever its code, dismisses the loading dialog; returning true marks it
     * handled.
     */
    private val handler: Handler = Handler(Handler.Callback {
        dismissLoadingDialog()
        true
    })


    /**
     * 权限检查
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun requestLocation() {
        // Runs once fine-location permission is held. The geocoder is created here, so without the
        // permission the markers keep the addresses from the trip summary.
        moveCameraToCurrentLocation()
        setupMyLocation()
        setupGeocodeSearch()
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    fun showRationaleForLocation(request: PermissionRequest) {
        // Goes straight to the system prompt without showing a rationale.
        request.proceed()
    }


    /**
     * Both denial cases show the same confirm dialog, whose message formats the no-permission
     * string with the location label; they differ only in the action objects passed.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    fun onLocationDenied() {
        val context: Context? = if (this is AppCompatActivity) this
        else if ((this as Any) is Fragment) (this as Any as Fragment).context
        else throw IllegalArgumentException("不支持该类型 " + javaClass.simpleName)
        context?.apply {
            DialogManager(this).apply {
                showCustomConfirmDialog("", String.format(getString(R.string.no_permission_), "定位"), null, null, FinishActivityViaHelperAction6(this@TrackMapActivity, "定位"), FinishActivityAction6(this@TrackMapActivity, "定位"))
            }
        }
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    fun onLocationNeverAskAgain() {
        val context: Context? = if (this is AppCompatActivity) this
        else if ((this as Any) is Fragment) (this as Any as Fragment).context
        else throw IllegalArgumentException("不支持该类型 " + javaClass.simpleName)
        context?.apply {
            DialogManager(this).apply {
                showCustomConfirmDialog("", String.format(getString(R.string.no_permission_), "定位"), null, null, FinishActivityViaHelperAction7(this@TrackMapActivity, "定位"), FinishActivityAction7(this@TrackMapActivity, "定位"))
            }
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the generated dispatcher so a grant or refusal reaches the annotated methods
        // above.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Created on first access, which happens in initViews via loadJourney; it reports back through
     * this activity's ResultCallback methods.
     */
    private val presenter by lazy { TrackStatisticsPresenter(this) }

}
