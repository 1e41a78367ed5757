/*
 * Shows day-by-day trip statistics under a swipeable calendar and lets the user share a screenshot
 * of the screen to WeChat. initViews sets up the date title, the calendar pager and the chart
 * list, then asks the presenter for the current month's daily statistics. Results come back
 * through the ResultCallback methods: a TrackStatics result marks dates on the calendar and picks
 * today's entry, and a TrackAndEvents result fills the chart with the chosen day's track. Each
 * request is bracketed by a touch-blocking loading overlay, which is hidden shortly after the last
 * request finishes. Tapping a date reuses the stored statistics, while paging to another month
 * starts a new request.
 */
package iot.chinamobile.rearview.ui.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TrackAndEvents
import iot.chinamobile.rearview.model.bean.TrackStatics
import iot.chinamobile.rearview.ui.adapters.ChartAdapter
import iot.chinamobile.rearview.widget.calendar.behavior.CustomDayView
import iot.chinamobile.rearview.widget.calendar.component.CalendarViewAdapter
import iot.chinamobile.rearview.widget.calendar.view.Calendar
import iot.chinamobile.rearview.widget.calendar.view.MonthPager

import java.io.File
import java.util.Date

import kotlin.math.sqrt

import kotlinx.android.synthetic.main.activity_tracks_data.*

import unnamed.AppConfig
import unnamed.CalendarDate
import unnamed.CalendarView
import unnamed.DateSelectListener
import unnamed.DateUtils
import unnamed.DialogManager
import unnamed.showError
import unnamed.FileUtil
import unnamed.LayoutUtil
import unnamed.ResultCallback
import unnamed.ScreenUtils
import unnamed.ScrollChangeCallback
import unnamed.TrackStatisticsPresenter
import unnamed.goneView
import unnamed.showLoading

class TracksDataActivity : RearviewBaseActivity(), ResultCallback<BaseResult> {

    private lateinit var today: CalendarDate
    /**
     * Only the first TrackStatics result picks today's entry for the chart; results from later
     * month loads only update the calendar marks.
     */
    private var firstLoad = true
    /**
     * Makes showTodayDate run on the first window focus only.
     */
    private var initialized = false
    private var pagePosition = MonthPager.INITIAL_INDEX
    /**
     * Written by the two share actions just before sharing and passed on as the request scene.
     */
    private var shareScene = 1
    /**
     * Its year and month drive the title text; replaced when a date is tapped or a month page is
     * selected.
     */
    private var selectedDate: CalendarDate? = null
    private var currentCalendars = arrayListOf<Calendar>()
    private var calendarAdapter: CalendarViewAdapter? = null
    private var dateSelectListener: DateSelectListener? = null
    /**
     * Holds the last TrackStatics received, so date taps can filter it locally without a new
     * request; null until the first success.
     */
    private var statics: TrackStatics? = null

    /**
     * Width and height, in pixels, of the square thumbnail attached to a share.
     */
    private val thumbSize: Int = 150
    /**
     * Built lazily on first use through the require accessors, so construction waits until the
     * activity is in use.
     */
    private val presenterLazy = lazy { TrackStatisticsPresenter(this) }
    private val dialogHelperLazy = lazy { DialogManager(this) }
    private val chartAdapter = ChartAdapter(this)
    /**
     * The WeChat API client is created on first use with the app id from AppConfig.
     */
    private val wxApiLazy = lazy {
        WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId)
    }
    /**
     * Lowest value from getWXAppSupportAPI at which sharing goes ahead; below it a toast is shown
     * instead.
     */
    private val timelineApiVersion = 0x21020001

    private val finishAction: () -> Unit = { finish() }
    /**
     * Each share action first stores its scene value (1 here, 0 for the friend action) and then
     * shares with it.
     */
    private val shareTimelineAction: () -> Unit = { shareScene = 1;shareScreenshotToWeChat(shareScene) }
    private val shareFriendAction: () -> Unit = { shareScene = 0;shareScreenshotToWeChat(shareScene) }
    /**
     * The dialog lists the friend option before the friend circle option, and the actions are
     * passed in that same order.
     */
    private val shareDialogAction: () -> Unit = {
        requireDialogHelper().showBottomSelectionDialog(
            getString(R.string.share),
            getString(R.string.friend),
            getString(R.string.friend_circle),
            shareFriendAction,
            shareTimelineAction)
    }
    /**
     * Hides the loading overlay for any message it handles; onFinish posts messages with what = 1.
     */
    private val handler = Handler(Handler.Callback {
        loading.goneView()
        true
    })
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TouchConsumer returns true for every event, so the views beneath the overlay get no
        // touches while it is shown.
        loading.setOnTouchListener(TouchConsumer)
    }
    override fun initViews() {
        super.initViews()
        // Sets the pager's height in month mode; the date row click animates the chart area to
        // this viewHeight.
        monthPager.setViewHeight(LayoutUtil.dp2px(this, 270f))
        // Sets today and selectedDate before the calendar is built and before the first request,
        // whose onSuccess reads today.
        initDateLabels()
        // 日历
        initCalendar()
        // 图表列表的Adapter
        rv_chart.setHasFixedSize(true)
        // The chart list is a single vertical list backed by chartAdapter, which later receives
        // statistics and track data.
        rv_chart.layoutManager = LinearLayoutManager(this)
        rv_chart.adapter = chartAdapter
        // 标题
        mTilte.setClickActions(finishAction, shareDialogAction)

        // 加载日统计数据
        loadDayStatistics()
    }

    /**
     * 分享截图到微信
     */
    private fun shareScreenshotToWeChat(shareTo:Int){
        // Sharing only goes ahead when the installed client reports a supported API value of at
        // least timelineApiVersion.
        if (requireWxApi().getWXAppSupportAPI() >= timelineApiVersion) {
            // 截图
            val screenshot = ScreenUtils.takeScreenshot(this)
            // 存储
            val folderPath = "${cacheDir.absolutePath}${File.separator}"
            // The file name is the current time in milliseconds, so each share writes a new PNG
            // into the cache directory.
            val path = folderPath + System.currentTimeMillis() + ".png"
            ScreenUtils.saveBitmap(path, screenshot)
            // 刷新图片可见性
            ScreenUtils.refreshMediaStore(path)
            // The image object and the thumbnail are both taken from the screenshot before it is
            // recycled below.
            val image = WXImageObject(screenshot)
            val message = WXMediaMessage()
            message.mediaObject = image
            // Scales to exactly thumbSize by thumbSize with filtering, ignoring the screenshot's
            // aspect ratio.
            val bigBitmap = Bitmap.createScaledBitmap(screenshot, thumbSize, thumbSize, true)
            screenshot.recycle()
            // 压缩
            message.thumbData = FileUtil.toPngBytes(bigBitmap, true)
            val req = SendMessageToWX.Req()
            // The transaction is "img" followed by the current milliseconds, which keeps each
            // request id distinct.
            req.transaction = "img".appendTimestamp()
            req.message = message
            req.scene = shareTo
            requireWxApi().sendReq(req)
        } else {
            Toast.makeText(this, getString(R.string.wechat_support_no), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null receiver yields just the milliseconds string; otherwise the milliseconds are appended
     * to the receiver.
     */
    private fun String?.appendTimestamp() = if (this == null) {
        System.currentTimeMillis().toString()
    } else {
        this + System.currentTimeMillis()
    }

    /**
     * 加载日统计数据
     */
    private fun loadDayStatistics() {
        // Requests daily ("DAY") statistics from the presenter's current-month start up to today's
        // formatted date; the answer arrives in onSuccess.
        requirePresenter().loadTrackStatistics(requirePresenter().getCurrentMonthStart(), DateUtils.formatDate(Date()), "DAY")
    }

    override fun onRequestStart() {
        // Shows the overlay only if it is hidden, so overlapping requests don't show it again.
        if (!loading.isShown) {
            loading.showLoading()
        }
    }

    override fun onFinish() {
        // Removing the pending message before posting restarts the 200 ms delay. If two requests
        // finish 100 ms apart, the overlay hides 200 ms after the second one.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1)
        }
        handler.sendEmptyMessageDelayed(1, 200L)
    }

    /** 成功 */
    override fun onSuccess(baseResult: BaseResult?) {
        if (baseResult != null) {
            // Branches on the runtime type, since both statistics and track results arrive through
            // this one callback.
            if (baseResult is TrackStatics) {
                statics = baseResult
                // 日期相关
                val times = requirePresenter().collectStatisticKeys(baseResult)
                applyCalendarFilter(times)
                today?.let {
                    // Builds an unpadded "year-month-day" key; for example, month 3 and day 7 give
                    // "…-3-7". Filtering relies on this form.
                    val pair = StringBuffer().append(it.year).append("-").append(it.month).append("-").append(it.day).toString()
                    val list = requirePresenter().filterStatisticsByDate(pair, statics)
                    // Today's entry is chosen only on the first load; later month loads leave the
                    // chart alone.
                    if (firstLoad) {
                        firstLoad = false
                        if (list.isNotEmpty()) {
                            // Only the first matching entry is shown; its UUID is used to load the
                            // track and events in "TIME" mode.
                            chartAdapter.setTrackStatistics(list[0])
                            requirePresenter().loadTrackAndEvents(list[0].statisticsUUID, "TIME")
                        } else {
                            // With no data for today, both chart sections are cleared, and in
                            // month mode the chart area moves to the single-row height.
                            chartAdapter.setTrackStatistics(null)
                            chartAdapter.setTrackAndEvents(null)
                            if (calendarAdapter?.mode == CalendarView.Mode.MONTH) {
                                LayoutUtil.animateChartLayout(root_coor, rv_chart, monthPager.cellHeight, 200)
                            }
                        }
                    }
                }
            } else if (baseResult is TrackAndEvents) {
                // 行程轨迹和事件列表
                chartAdapter.setTrackAndEvents(baseResult)
                // 更新LayoutParams
                if (calendarAdapter?.mode == CalendarView.Mode.MONTH) {
                    // Once a track is shown in month mode, the chart area is moved to the
                    // calendar's one-row cell height.
                    LayoutUtil.animateChartLayout(root_coor, rv_chart, monthPager.cellHeight, 200)
                }
            }
        }
    }

    override fun onError2(errorResult: ErrorResult?) {
        errorResult?.apply {
            // Shows the error with this activity as the context.
            this.showError(this@TracksDataActivity)
        }
    }

    private fun initDateLabels() {
        // 今天日期
        selectedDate = CalendarDate()
        today = CalendarDate()
        // Title reads year, "年", month, "月", taken from selectedDate.
        tv_calendar_date.text = StringBuilder().append(selectedDate?.year.toString()).append("年").append(selectedDate?.month.toString()).append("月").toString()
    }

    private fun initCalendar() {
        // Must run before the adapter is built, because dateSelectListener is passed into the
        // adapter's constructor and would otherwise be null.
        initMonthPagerListeners()
        val customDayView: CustomDayView = CustomDayView(this, R.layout.custom_day)
        calendarAdapter = CalendarViewAdapter(
            this,
            dateSelectListener, // 监听
            CalendarView.WeekStart.Sunday, // 一周开始日期设置
            customDayView               // 自定义日期 View
        )
        initMonthPager()
        // Refreshes the adapter after the pager is attached to it.
        calendarAdapter?.refresh()
        // 展开日历和闭合日历
        animateCalendarArrow(true)
        // Tapping the date row animates the chart area: from week mode to the full pager height,
        // from month mode to one cell's height.
        root_calendar_date.setOnClickListener {
            if (calendarAdapter?.mode == CalendarView.Mode.WEEK) {
                if (calendarAdapter?.mode == CalendarView.Mode.WEEK) {
                    LayoutUtil.animateChartLayout(root_coor, rv_chart, monthPager.viewHeight, 200)
                }
            } else {
                if (calendarAdapter?.mode == CalendarView.Mode.MONTH) {
                    LayoutUtil.animateChartLayout(root_coor, rv_chart, monthPager.cellHeight,200)
                }
            }
        }
    }

    private fun initMonthPagerListeners() {
        monthPager.setScrollChangeCallback(object : ScrollChangeCallback {
            override fun onScroll(isDragging: Boolean, isSettling: Boolean, alpha: Int, offset: Int) {
                // The week row's background alpha follows the pager scroll, and the chart height
                // follows the scroll offset.
                val background: Drawable = root_week.background
                background.alpha = alpha
                chartAdapter.setChartHeight(offset)
            }
        })
        // 日期点击事件
        dateSelectListener = object : DateSelectListener {
            @SuppressLint("SetTextI18n")
            override fun onDateSelected(date: CalendarDate) {
                // Updates selectedDate and the title before the chart is refreshed for the tapped
                // day.
                selectDate(date)
                date.apply {
                    // 更新chart adapter
                    val pair = StringBuffer().append(year).append("-").append(month).append("-").append(day).toString()
                    // Filters the stored statistics locally using the same unpadded date key as
                    // onSuccess; only the track and events need a request.
                    val list = requirePresenter().filterStatisticsByDate(pair, statics)
                    if (list.isNotEmpty()) {
                        chartAdapter.setTrackStatistics(list[0])
                        requirePresenter().loadTrackAndEvents(list[0].statisticsUUID, "TIME")
                    } else {
                        chartAdapter.setTrackStatistics(null)
                        chartAdapter.setTrackAndEvents(null)
                    }
                }
            }
        }
    }

    private fun syncSelectedDate() {
        val calendarSelectedDate = CalendarViewAdapter.loadSelectedDate()
        isSameAsSelected(calendarSelectedDate)
    }

    private fun isSameAsSelected(date: CalendarDate): Boolean {
        // Compares year and month only, ignoring the day; a null selectedDate gives false.
        return date.year == selectedDate?.year && date.month == selectedDate?.month
    }

    private fun applyCalendarFilter(map: HashMap<String, String>) {
        // Does nothing while the adapter is null.
        calendarAdapter?.applyFilter(map)
    }

    @SuppressLint("WrongConstant")
    private fun initMonthPager() {
        monthPager.adapter = calendarAdapter
        // The pager starts at INITIAL_INDEX, the same value pagePosition starts with.
        monthPager.currentItem = MonthPager.INITIAL_INDEX
        monthPager.setPageTransformer(false, AlphaPageTransformer)
        monthPager.addOnPageChangeListener(object : MonthPager.OnPageChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                pagePosition = position
                // Calendars are reused by taking the position modulo their count; for example,
                // with three calendars, position 1001 maps to index 2.
                currentCalendars = calendarAdapter?.calendars!!
                if (currentCalendars[position % currentCalendars.size] != null) {
                    val calendar: Calendar = currentCalendars[position % currentCalendars.count()]
                    val seedDate: CalendarDate = calendar.seedDate
                    if (today.year == seedDate.year) {
                        if (today.month == seedDate.month) {
                        }
                    }
                    // The selected page's seed date becomes selectedDate, and the title shows its
                    // year and month.
                    selectedDate = seedDate
                    syncSelectedDate()
                    // 同步
                    val calendarSelectedDate = CalendarViewAdapter.loadSelectedDate()
                    isSameAsSelected(calendarSelectedDate)
                    tv_calendar_date.text = seedDate.year.toString() + "年" + (seedDate.month) + "月"
                    // Calendar.MONTH counts from zero, so adding 1 matches the one-based months in
                    // CalendarDate.
                    val nowMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1
                    val nowYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
                    // The current month loads from its start to today. Any earlier month ends at
                    // the last day of that month. A month later than now loads
                    // nothing.
                    if (seedDate.year <= nowYear) {
                        if (seedDate.year == nowYear) {
                            if (seedDate.month == nowMonth) {
                                requirePresenter().loadTrackStatistics(
                                    requirePresenter().buildMonthStart(seedDate.year, seedDate.month),
                                    DateUtils.formatDate(Date()),
                                    "DAY")
                            } else if (seedDate.month <= nowMonth) {
                                requirePresenter().loadTrackStatistics(
                                    requirePresenter().buildMonthStart(seedDate.year, seedDate.month),
                                    DateUtils.formatDate(DateUtils.getMonthEndDate(seedDate.year, seedDate.month)),
                                    "DAY")
                            }
                        } else {
                            // Any year before the current one loads the whole month, whatever its
                            // month number.
                            requirePresenter().loadTrackStatistics(
                                requirePresenter().buildMonthStart(seedDate.year, seedDate.month),
                                DateUtils.formatDate(DateUtils.getMonthEndDate(seedDate.year, seedDate.month)),
                                "DAY")

                        }
                    }
                }
            }

            // Scroll progress is handled by the ScrollChangeCallback set in
            // initMonthPagerListeners, not here.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun selectDate(date: CalendarDate) {
        selectedDate = date
        tv_calendar_date.text = date.year.toString() + "年" + (date.month) + "月"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on the first gain of focus only, after the views have been laid out.
        if (hasFocus && !initialized) {
            showTodayDate()
            initialized = true
        }
    }

    private fun showTodayDate() {
        val todayDate = CalendarDate()
        // Points the calendar at today's date and resets the title to today's year and month.
        calendarAdapter?.setDate(todayDate)
        tv_calendar_date.text = todayDate.year.toString() + "年" + (todayDate.month) + "月"
    }

    private fun animateCalendarArrow(open: Boolean) {
        val calenderCancel = iv_calender_cancel
        val duration = 200
        // The arrow turns from 0 to 180 degrees when opening, or from 180 to 0 when closing, over
        // 200 ms with a decelerating curve.
        val objectAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
            calenderCancel, "rotation", if (open) 0f else 180f, if (!open) 0f else 180f
        )
        objectAnimator.interpolator = LinearOutSlowInInterpolator()
        objectAnimator.duration = duration.toLong()
        objectAnimator.start()
    }

    /**
     * Each require accessor reads its lazy value, creating the object on the first call.
     */
    private fun requirePresenter(): TrackStatisticsPresenter {
        return presenterLazy.value
    }

    private fun requireDialogHelper(): DialogManager {
        return dialogHelperLazy.value
    }

    private fun requireWxApi(): IWXAPI {
        return wxApiLazy.value
    }

    /**
     * The base activity inflates this layout, whose views are reached through synthetic
     * properties.
     */
    override fun getLayoutId() = R.layout.activity_tracks_data

}

internal object AlphaPageTransformer : ViewPager.PageTransformer {
    /**
     * Alpha is the square root of max(0, 1 − |position|): 1 for the centered page, about 0.71 at
     * half a page's offset, and 0 at one page away or more.
     */
    override fun transformPage(page: View, position: Float) {
        page.alpha = sqrt(Math.max(0f, 1 - Math.abs(position)).toDouble()).toFloat()
    }
}

internal object TouchConsumer : View.OnTouchListener {

    /**
     * Consumes every touch by returning true.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true

}
