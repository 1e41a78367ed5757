/*
 * Shows a month or week calendar of journey statistics above a list of the tracks for the chosen
 * day. The presenter loads one date range with the type "JOURNEY" and answers through the
 * ResultCallback methods. onSuccess stores the statistics, builds mark keys off the main thread,
 * marks the calendar and fills the list for today. Picking a day filters the stored statistics
 * into the adapter, and swiping to another month requests that month's range. A Handler message
 * ends each answered request by hiding the loading dialog, and after new marks it also refreshes
 * the calendar.
 */
package iot.chinamobile.rearview.ui.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.support.v7.widget.LinearLayoutManager

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TrackStatics
import iot.chinamobile.rearview.model.bean.TrackStatistics
import iot.chinamobile.rearview.ui.adapters.TrackAdapter
import iot.chinamobile.rearview.widget.calendar.behavior.CustomDayView
import iot.chinamobile.rearview.widget.calendar.component.CalendarViewAdapter
import iot.chinamobile.rearview.widget.calendar.view.Calendar
import iot.chinamobile.rearview.widget.calendar.view.MonthPager

import java.util.Date

import kotlinx.android.synthetic.main.activity_trajectory.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.CalendarDate
import unnamed.CalendarView
import unnamed.DateSelectListener
import unnamed.DateUtils
import unnamed.showError
import unnamed.Logger
import unnamed.ResultCallback
import unnamed.TrackStatisticsPresenter
import unnamed.ViewUtils

class TrackEventActivity : RearviewBaseActivity(), ResultCallback<BaseResult> {

    /**
     * Lazy so the presenter is built with this activity as its callback only on first use, which
     * is in initViews.
     */
    private val presenter by lazy { TrackStatisticsPresenter(this) }
    private var currentDate: CalendarDate? = null
    /**
     * The last statistics result; both day selection and the today lookup in onSuccess filter this
     * object rather than making a new request.
     */
    private var statistics: TrackStatics? = null
    private var calendars = ArrayList<Calendar>()
    /**
     * Holds the last page chosen in onPageSelected.
     */
    private var pageIndex = MonthPager.CURRENT_DAY_INDEX
    /**
     * Set on first window focus, so showToday runs only once even when focus comes back later.
     */
    private var initialized = false

    // Message 2 refreshes the calendar after new marks were set; every message hides the loading dialog
    private val handler = Handler(Handler.Callback { msg ->
        if (msg?.what == 2) {
            calendarAdapter?.refresh()
        }
        dismissLoadingDialog()
        true
    })

    override fun initViews() {
        super.initViews()
        mTitle.setBackAction { finishAction() }
        initDateTitle()
        setupCalendar()
        monthPager.setViewHeight(ViewUtils.dp2px(this, 270f))
        rv_track.setHasFixedSize(true)
        rv_track.layoutManager = createLayoutManager()
        rv_track.adapter = trackAdapter

        loadCurrentMonth()
    }

    private fun loadCurrentMonth() {
        presenter.loadTrackStatistics(
                presenter.getCurrentMonthStart(),
                DateUtils.formatDate(Date()),
                "JOURNEY"
        )
    }

    override fun onRequestStart() {
        showLoadingDialog()
    }

    /**
     * A zero delay posts message 1, which only hides the dialog; any other delay posts message 2,
     * which also refreshes the calendar.
     */
    private fun sendReloadMessage(delay: Long = 0) {
        if (delay == 0L) {
            handler.sendEmptyMessageDelayed(1, delay)
        } else {
            handler.sendEmptyMessageDelayed(2, delay)
        }
    }

    /**
     * A null result returns at once, without posting a message; other non-statistics results only
     * post the dismiss message.
     */
    override fun onSuccess(result: BaseResult?) {
        if (result == null) return
        if (result is TrackStatics) {
            statistics = result
            // Each success launches in a new MainScope, so the code after withContext runs back on
            // the main thread and may touch views and adapters.
            MainScope().launch {
                // Building the key map runs on Dispatchers.Default so the main thread is not
                // blocked while the statistics are scanned.
                val mapKey = withContext(Dispatchers.Default) { presenter.collectStatisticKeys(result) }
                if (mapKey == null || mapKey.isEmpty()) {
                    // An empty map still replaces the old marks, so days from a previously loaded
                    // month are cleared.
                    setMarks(HashMap())
                    sendReloadMessage()
                } else {
                    setMarks(mapKey)
                    // The 500 ms wait delays the adapter refresh and the dialog dismissal until
                    // after the new marks have been set.
                    sendReloadMessage(500)
                }
                // Today is formatted and passed through stripLeadingZeros so that it can match the
                // keys of the same map; the list is filled only when today has a key.
                val todaySelect = presenter.stripLeadingZeros(DateUtils.formatDay(Date(System.currentTimeMillis())))
                if (mapKey.containsKey(todaySelect)) {
                    val dataList = presenter.filterStatisticsByDate(todaySelect, statistics)
                    trackAdapter.setData(dataList)
                }
            }
        } else {
            sendReloadMessage()
        }
    }

    private fun setMarks(mapKey: HashMap<String, String>) {
        calendarAdapter?.setMarkData(mapKey)
    }

    /**
     * The error is shown only when there is a result object, but the dismiss message is posted
     * either way so the dialog does not stay open.
     */
    override fun onError2(result: ErrorResult?) {
        if (result != null) {
            result.showError(this)
        }
        sendReloadMessage()
    }

    private fun createLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(this)
    }

    val finishAction: () -> Unit = { finish() }

    /**
     * Hides the title's settings entry and then opens the map screen for the tapped item.
     */
    private val trackClickAction: (TrackStatistics) -> Unit = {
        mTitle.setSettingVisible(false)
        TrackMapActivity.start(this, it)
    }

    private val trackAdapter: TrackAdapter by lazy {
        TrackAdapter(this, trackClickAction, {  })
    }

    @SuppressLint("SetTextI18n")
    private fun initDateTitle() {
        currentDate = CalendarDate()
        tv_calendar_date.text = currentDate?.year.toString() + getString(R.string.year) +
                currentDate?.month.toString() + getString(R.string.month)
    }

    private fun setupCalendar() {
        // dateListener must be set here because the CalendarViewAdapter below is constructed with
        // it.
        dateListener = object : DateSelectListener {
            @SuppressLint("SetTextI18n", "WrongConstant")
            override fun onDateSelected(date: CalendarDate) {
                updateDateText(date)
                // The key has no zero padding: month 5, day 7 gives year-5-7. It has to match what
                // filterStatisticsByDate expects.
                val dateStr = StringBuffer().apply {
                    append(date.year)
                    append("-")
                    append(date.month)
                    append("-")
                    append(date.day)
                }.toString()
                val dataList = presenter.filterStatisticsByDate(dateStr, statistics)
                trackAdapter.setData(dataList)
            }
        }
        val dayView = CustomDayView(this, R.layout.custom_day)
        // The adapter must exist before setupPager, which installs it on monthPager, and before
        // setupCalendarListener, which registers on it.
        calendarAdapter = CalendarViewAdapter(this, dateListener, CalendarView.WeekStart.Sunday, dayView)
        setupPager()
        setupCalendarListener()
        Logger.instance.debug("switchToMonth -")
        calendarAdapter?.switchToMonth()
        // Sets the arrow to match month mode, which was selected by the call just before.
        rotateArrow(true)
        root_calendar_date.setOnClickListener {
            Logger.instance.debug("calenderType = ${calendarAdapter?.getCalendarType()?.name}")
            // In week mode the list is animated against the pager's full view height; in month
            // mode it is animated against a single cell height. Both use 200.
            if (calendarAdapter?.getCalendarType() == CalendarView.CalendarViewMode.WEEK) {
                if (calendarAdapter?.getCalendarType() == CalendarView.CalendarViewMode.WEEK) {
                    Logger.instance.debug("switchToMonth -")
                    ViewUtils.animateRecyclerHeight(
                            root_coor,
                            rv_track,
                            monthPager.getViewHeight(),
                            200
                    )
                }
            } else if (calendarAdapter?.getCalendarType() == CalendarView.CalendarViewMode.MONTH) {
                ViewUtils.animateRecyclerHeight(
                        root_coor,
                        rv_track,
                        monthPager.getCellHeight(),
                        200
                )
            }
        }
    }

    private fun setupCalendarListener() {
        calendarAdapter?.setOnCalendarTypeChangedListener(object : CalendarViewAdapter.OnCalendarTypeChanged {
            override fun onCalendarTypeChanged(type: CalendarView.CalendarViewMode?) {
                when (type) {
                    // MONTH animates the arrow from 0° to 180° and WEEK animates it back from 180°
                    // to 0°. Each lasts 200 ms.
                    CalendarView.CalendarViewMode.MONTH -> rotateArrow(true)
                    CalendarView.CalendarViewMode.WEEK -> rotateArrow(false)
                }
            }
        })
    }

    private fun rotateArrow(z: Boolean) {
        // The start angle and end angle are always opposite ends of 0–180, so each call is a half
        // turn that flips the arrow.
        ObjectAnimator.ofFloat(
                iv_calender_cancel,
                "rotation",
                if (z) 0f else 180f,
                if (!z) 0f else 180f
        ).apply {
            interpolator = LinearOutSlowInInterpolator()
            duration = 200L
            start()
        }
    }

    private lateinit var dateListener: DateSelectListener
    private var calendarAdapter: CalendarViewAdapter? = null
    private fun setupPager() {
        monthPager.adapter = calendarAdapter
        monthPager.currentItem = MonthPager.CURRENT_DAY_INDEX
        monthPager.setPageTransformer(false, AlphaPageTransformer)
        monthPager.addOnPageChangeListener(object : MonthPager.OnPageChangeListener {
            @SuppressLint("SetTextI18n", "WrongConstant")
            override fun onPageSelected(i: Int) {
                pageIndex = i
                // The page list is read again on each selection, and the non-null assertion
                // expects the adapter to exist by then.
                calendars = calendarAdapter?.getPagers()!!
                // The pager index is wrapped onto the reused page list: with 3 pages, index 1000
                // selects page 1000 % 3 = 1.
                val localCalendar = calendars[i % calendars.size]
                if (localCalendar != null) {
                    val calendarDate = localCalendar.getSeedDate()
                    currentDate = calendarDate
                    tv_calendar_date.text = calendarDate.year.toString() + getString(R.string.year) + calendarDate.month.toString() + getString(R.string.month)
                    val currentMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1
                    val currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
                    // Past years load the whole month. In the current year, the current month
                    // loads from its first day to today and earlier months load in full. Later
                    // months and future years make no request. For example, if today is in month 6
                    // of the current year, month 3 loads its whole range and month 8 loads
                    // nothing.
                    if (calendarDate.year <= currentYear) {
                        if (calendarDate.year == currentYear) {
                            if (calendarDate.month == currentMonth) {
                                presenter.loadTrackStatistics(
                                        presenter.buildMonthStart(calendarDate.year, calendarDate.month),
                                        DateUtils.formatDate(Date()),
                                        "JOURNEY"
                                )
                            } else if (calendarDate.month <= currentMonth) {
                                presenter.loadTrackStatistics(
                                        presenter.buildMonthStart(calendarDate.year, calendarDate.month),
                                        DateUtils.formatDate(DateUtils.getMonthEndDate(calendarDate.year, calendarDate.month)),
                                        "JOURNEY"
                                )
                            }
                        } else {
                            presenter.loadTrackStatistics(
                                    presenter.buildMonthStart(calendarDate.year, calendarDate.month),
                                    DateUtils.formatDate(DateUtils.getMonthEndDate(calendarDate.year, calendarDate.month)),
                                    "JOURNEY"
                            )
                        }
                    }
                }
            }

            override fun onPageScrolled(i: Int, v: Float, i2: Int) {}

            override fun onPageScrollStateChanged(i: Int) {

            }

        })
    }

    private fun updateDateText(date: CalendarDate) {
        currentDate = date
        tv_calendar_date.text = "${date.year}${getString(R.string.year)}${date.month}${getString(R.string.month)}"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The adapter is moved to today only once the window has focus.
        if (hasFocus && !initialized) {
            showToday()
            initialized = true
        }
    }

    private fun showToday() {
        val today = CalendarDate()
        // Moves the calendar to today and sets the title directly, in the same year-month format
        // used elsewhere.
        calendarAdapter?.showDate(today)
        tv_calendar_date.text = "${today.year}${getString(R.string.year)}${today.month}${getString(R.string.month)}"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trajectory
    }

    override fun onFinish() {}
}
