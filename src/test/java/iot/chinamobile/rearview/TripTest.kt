package iot.chinamobile.rearview

import android.app.Activity
import android.app.Dialog
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.github.mikephil.charting.charts.LineChart
import iot.chinamobile.rearview.model.bean.Location
import iot.chinamobile.rearview.stubs.Terminal
import iot.chinamobile.rearview.stubs.TripArea
import iot.chinamobile.rearview.ui.activity.HomeActivity
import iot.chinamobile.rearview.ui.activity.KeyLocationActivity
import iot.chinamobile.rearview.ui.activity.NavigationActivity
import iot.chinamobile.rearview.ui.activity.NavigationHistoryActivity
import iot.chinamobile.rearview.ui.activity.SearchMyCarActivity
import iot.chinamobile.rearview.ui.activity.TrackEventActivity
import iot.chinamobile.rearview.ui.activity.TrackMapActivity
import iot.chinamobile.rearview.ui.activity.TracksDataActivity
import iot.chinamobile.rearview.widget.calendar.component.CalendarViewAdapter
import iot.chinamobile.rearview.widget.calendar.view.Calendar
import iot.chinamobile.rearview.widget.calendar.view.MonthPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.CalendarDate
import unnamed.CalendarView
import java.util.Calendar as JavaCalendar

/** The map and trip jobs (send a destination, find my car, trip statistics, track events and map) from the my-car tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class TripTest : AppTest() {

    @Test
    fun sendADestinationBySearchAndByAMapTap() {
        val (home, car) = homeWithCar("13800000061")
        click(home, R.id.sendNaviBtn)
        val nav = build(NavigationActivity::class.java, await(NavigationActivity::class.java))
        // by search: the suggestion is kept in the history and comes back to the map
        click(nav, R.id.et_search)
        searchAndPick(nav, NavigationHistoryActivity::class.java, "31.230416,121.473701")
        sendFromDialog()
        waitFor { server.trips.destinations[car.uuid]?.size == 1 }
        assertEquals(31.23, server.trips.destinations.getValue(car.uuid)[0].latitude, 0.01)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.send_success)))
        // by a map tap: the tapped point's address, sent as GPS coordinates
        tap(nav.findViewById(R.id.navigation_map), 0.75f, 0.25f)
        idle(200)
        sendFromDialog()
        waitFor { server.trips.destinations[car.uuid]?.size == 2 }
        // a tap where no address is known (the stand-in knows only China) sends nothing
        nav.aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(0.0, -30.0), 10f))
        tap(nav.findViewById(R.id.navigation_map), 0.5f, 0.5f)
        idle(200)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_result)))

        // the history keeps the search; home is set through the key-location search
        click(nav, R.id.et_search)
        val again = build(NavigationHistoryActivity::class.java, started(nav).intent)
        waitFor { items(again, R.id.rv_history) == 1 }
        click(again, R.id.ic_edit_home)
        searchAndPick(again, KeyLocationActivity::class.java, "39.990464,116.481488")
        click(again, R.id.root_home)
        val home2 = shadowOf(again).resultIntent.getParcelableExtra<Location>("location")
        assertEquals(Location.HOME, home2.type)
        assertEquals(39.99, home2.latitude, 0.01)
    }

    @Test
    fun findMyCarAtItsReportedPositionAndHandItToAMapApp() {
        val (home, car) = homeWithCar("13800000062")
        server.trips.report(car.uuid, TripArea.Point(System.currentTimeMillis(), 39.915, 116.404))
        click(home, R.id.findMyCarBtn)
        val find = build(SearchMyCarActivity::class.java, await(SearchMyCarActivity::class.java))
        waitFor { texts(find).any { it.contains("39.91") } }
        val map = find.findViewById<MapView>(R.id.myCar_map).map
        val marker = overlays(map).filterIsInstance<Marker>().single()
        assertEquals(39.915, marker.position.latitude, 0.01)
        // it keeps polling every 5 s
        val asked = server.calls.count { it.endsWith("/realtime") }
        server.trips.report(car.uuid, TripArea.Point(System.currentTimeMillis(), 39.95, 116.45))
        idle(5500)
        assertTrue(server.calls.count { it.endsWith("/realtime") } > asked)
        waitFor { overlays(map).filterIsInstance<Marker>().single().position.latitude > 39.94 }
        // the hand-off to a map app: none is installed here
        click(find, R.id.btn_navigation)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_gaode).performClick()
        assertTrue(ShadowToast.showedToast("您尚未安装高德地图"))
    }

    @Test
    fun tripStatisticsOfADayWithItsChartAndADayWithout() {
        val (home, _) = homeWithCar("13800000063", trips = true)
        click(home, R.id.detailInfoIv)
        val stats = build(TracksDataActivity::class.java, await(TracksDataActivity::class.java))
        // today is picked: two trips of 2 km and 20 min each, and their 42 points in the chart
        waitFor({ texts(stats) }) { texts(stats).any { it.contains("4.0km") } && texts(stats).any { it.contains("40min") } }
        val chart = { all(stats.window.decorView).filterIsInstance<LineChart>().first() }
        assertTrue(chart().isShown)
        assertEquals(42, chart().data.dataSets[0].entryCount)
        // a day without trips: zero figures and no chart
        tapDay(stats, otherDay())
        waitFor({ texts(stats) }) { !chart().isShown && texts(stats).any { it.contains("0.0km") } }
        // sharing: WeChat is not installed, so the SDK says it is not supported
        all(stats.findViewById(R.id.mTilte)).last { it.hasOnClickListeners() && it.isShown }.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_open_camera).performClick()
        assertTrue(ShadowToast.showedToast(app.getString(R.string.wechat_support_no)))
    }

    @Test
    fun trackEventsOfTheMonthAndOneTrackOnTheMap() {
        val (home, _) = homeWithCar("13800000064", trips = true)
        click(home, R.id.trackBtn)
        val events = build(TrackEventActivity::class.java, await(TrackEventActivity::class.java))
        // a heading and today's two trips
        waitFor { items(events, R.id.rv_track) == 3 }
        // an address without 市 or 自治州 is shown whole
        assertTrue(texts(events).contains("起点8"))
        // the month's calendar marks the days with trips
        val calendar = events.findViewById<MonthPager>(R.id.monthPager).adapter as CalendarViewAdapter
        assertTrue(calendar.isMarked(CalendarDate()))
        assertFalse(calendar.isMarked(otherDay()))
        tapDay(events, otherDay())
        waitFor { items(events, R.id.rv_track) == 1 }
        tapDay(events, CalendarDate())
        waitFor { items(events, R.id.rv_track) == 3 }
        clickItem(events, R.id.rv_track, 1)
        val trackMap = build(TrackMapActivity::class.java, await(TrackMapActivity::class.java))
        val map = trackMap.findViewById<MapView>(R.id.trajectory_map).map
        waitFor { overlays(map).any { it is Polyline } }
        assertEquals(21, overlays(map).filterIsInstance<Polyline>().single().options.points.size)
        assertEquals(2, overlays(map).filterIsInstance<Marker>().size)
        // the speed chart, and a value picked on it
        val chart = trackMap.findViewById<LineChart>(R.id.lineChart)
        assertEquals(21, chart.data.dataSets[0].entryCount)
        tap(chart, 0.5f, 0.5f)
        assertNotNull(chart.highlight)
    }

    /** Home with a car of [phone] that sends destinations, records tracks and reports its place; with two trips today if [trips]. */
    private fun homeWithCar(phone: String, trips: Boolean = false): Pair<HomeActivity, Terminal> {
        val car = server.addTerminal("8612345${phone.takeLast(8)}", "HR01",
            listOf("DEVICE_NAVIGATION", "DEVICE_TRACK", "DEVICE_LOCATION"), phone)
        if (trips) listOf(8, 18).forEach { hour -> server.trips.addTrip(car.uuid, trip(hour)) }
        val home = startAtHome(phone)
        waitFor { all(home.window.decorView).any { it.id == R.id.sendNaviBtn && it.isShown } }
        idle(500)
        return home to car
    }

    /** A 20-minute trip today from [hour]: 21 points a minute apart, 100 m apart northwards (2 km), with an event. */
    private fun trip(hour: Int): TripArea.Trip {
        val start = JavaCalendar.getInstance().apply {
            set(JavaCalendar.HOUR_OF_DAY, hour); set(JavaCalendar.MINUTE, 0); set(JavaCalendar.SECOND, 0); set(JavaCalendar.MILLISECOND, 0)
        }.timeInMillis
        val points = (0..20).map { TripArea.Point(start + it * 60_000L, 39.9 + it * 0.000899322, 116.4, if (it % 2 == 0) 1.0 else 2.33) }
        return TripArea.Trip(points, listOf(TripArea.Event(start + 300_000, 39.9045, 116.4, "SHARP_TURN")), "起点$hour", "终点$hour")
    }

    /** A day of this month other than today. */
    private fun otherDay() = CalendarDate().let { CalendarDate(it.year, it.month, if (it.day == 1) 2 else 1) }

    private fun started(from: Activity) = shadowOf(from).nextStartedActivityForResult

    /** In the search screen [type] that [from] started: types [text], picks the first place found and hands it back to [from]. */
    private fun searchAndPick(from: Activity, type: Class<out Activity>, text: String) {
        val intent = started(from).intent
        val search = build(type, intent)
        setText(search, R.id.et_search, text)
        idle(200)
        clickItem(search, R.id.rv_same, 0)
        waitFor { search.isFinishing }
        shadowOf(from).receiveResult(intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    private fun sendFromDialog() {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_send).performClick()
        idle(100)
    }

    private fun items(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).adapter!!.itemCount

    private fun clickItem(activity: Activity, id: Int, position: Int) {
        val list = activity.findViewById<RecyclerView>(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertTrue(item.findViewById<View>(R.id.root).performClick())
        idle(200)
    }

    /** A finger's tap at a fraction of [view]'s width and height. */
    private fun tap(view: View, fx: Float, fy: Float) {
        val x = view.width * fx
        val y = view.height * fy
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, it, x, y, 0))
        }
        idle(100)
    }

    /** Taps [date]'s cell in the calendar page that shows its month (weeks start on Sunday). */
    private fun tapDay(activity: Activity, date: CalendarDate) {
        // a folded calendar (one week) opens to its month by a tap on the date row
        if ((activity.findViewById<MonthPager>(R.id.monthPager).adapter as CalendarViewAdapter).mode == CalendarView.CalendarViewMode.WEEK) {
            click(activity, R.id.root_calendar_date)
            idle(500)
        }
        val page = all(activity.window.decorView).filterIsInstance<Calendar>()
            .first { it.isShown && it.seedDate.year == date.year && it.seedDate.month == date.month }
        val index = CalendarDate(date.year, date.month, 1).dayOfWeek() + date.day - 1
        tap(page, ((index % 7) + 0.5f) / 7, ((index / 7) + 0.5f) / 6)
    }

    /** What the map holds (markers and lines), as it draws them. */
    private fun overlays(map: AMap): List<Any> =
        AMap::class.java.getDeclaredField("overlays").apply { isAccessible = true }.get(map) as List<Any>
}
