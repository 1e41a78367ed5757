package iot.chinamobile.rearview.widget.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import iot.chinamobile.rearview.widget.calendar.behavior.CustomDayView;
import iot.chinamobile.rearview.widget.calendar.view.Calendar;
import iot.chinamobile.rearview.widget.calendar.view.MonthPager;
import unnamed.CalendarDate;
import unnamed.CalendarView;
import unnamed.DateSelectListener;

/**
 * Pages of a MonthPager. Three Calendar views are reused in turn: position p shows
 * calendars[p % 3]. Position MonthPager.INITIAL_INDEX starts at the current month; each page
 * further is one month (or one week in WEEK mode) later. The selected day is kept for all
 * calendars (loadSelectedDate); a new adapter selects today.
 */
public class CalendarViewAdapter extends PagerAdapter {

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarView.CalendarViewMode type);
    }

    private static CalendarDate selectedDate = new CalendarDate();

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final DateSelectListener listener;
    private final CalendarView.WeekStart weekStart;
    private final CustomDayView dayView;
    private CalendarView.CalendarViewMode mode = CalendarView.CalendarViewMode.MONTH;
    private OnCalendarTypeChanged onCalendarTypeChanged;
    /** Keys are days as "2019-3-5" (CalendarDate.toString()). */
    private HashMap<String, String> marks = new HashMap<>();
    private MonthPager pager;
    /** Position showing baseDate: the first of a month, or the first day of a week. */
    private int baseIndex = MonthPager.INITIAL_INDEX;
    private CalendarDate baseDate;

    public CalendarViewAdapter(Context context, DateSelectListener listener, CalendarView.WeekStart weekStart, CustomDayView dayView) {
        this.listener = listener;
        this.weekStart = weekStart;
        this.dayView = dayView;
        selectedDate = new CalendarDate();
        baseDate = selectedDate.plusMonths(0);
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, this));
        }
    }

    public static CalendarDate loadSelectedDate() {
        return selectedDate;
    }

    public ArrayList<Calendar> getCalendars() {
        return calendars;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarView.CalendarViewMode getMode() {
        return mode;
    }

    public CalendarView.CalendarViewMode getCalendarType() {
        return mode;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged onCalendarTypeChanged) {
        this.onCalendarTypeChanged = onCalendarTypeChanged;
    }

    /**
     * Days whose key is in the map get a mark.
     */
    public void setMarkData(HashMap<String, String> marks) {
        this.marks = marks;
        refresh();
    }

    public void applyFilter(HashMap<String, String> marks) {
        setMarkData(marks);
    }

    public boolean isMarked(CalendarDate date) {
        return marks.containsKey(date.toString());
    }

    public CustomDayView getDayView() {
        return dayView;
    }

    /**
     * 0 when weeks start on Sunday, 1 on Monday.
     */
    public int getFirstDayOfWeek() {
        return weekStart == CalendarView.WeekStart.Monday ? 1 : 0;
    }

    /**
     * Seeds every placed page again and redraws it.
     */
    public void refresh() {
        for (Calendar calendar : calendars) {
            if (calendar.getPosition() >= 0) {
                calendar.setSeedDate(seedFor(calendar.getPosition()));
            }
        }
    }

    private CalendarDate seedFor(int position) {
        if (mode == CalendarView.CalendarViewMode.MONTH) {
            return baseDate.plusMonths(position - baseIndex);
        }
        return baseDate.plusDays(7 * (position - baseIndex));
    }

    private int currentIndex() {
        return pager != null ? pager.getCurrentItem() : MonthPager.INITIAL_INDEX;
    }

    public Calendar currentCalendar() {
        return calendars.get(currentIndex() % calendars.size());
    }

    /**
     * The current page becomes the week of its anchor day (the selected day, or the first of the
     * month).
     */
    public void switchToWeek() {
        if (mode == CalendarView.CalendarViewMode.WEEK) return;
        Calendar current = currentCalendar();
        baseDate = current.dateAt(current.getAnchorRow(), 0);
        baseIndex = currentIndex();
        changeMode(CalendarView.CalendarViewMode.WEEK);
    }

    /**
     * The current page becomes the month of its anchor day.
     */
    public void switchToMonth() {
        if (mode == CalendarView.CalendarViewMode.MONTH) return;
        baseDate = currentCalendar().getAnchorDate().plusMonths(0);
        baseIndex = currentIndex();
        changeMode(CalendarView.CalendarViewMode.MONTH);
    }

    private void changeMode(CalendarView.CalendarViewMode newMode) {
        mode = newMode;
        refresh();
        if (onCalendarTypeChanged != null) {
            onCalendarTypeChanged.onCalendarTypeChanged(newMode);
        }
    }

    /**
     * Selects the date and shows its month (or week) on the current page.
     */
    public void showDate(CalendarDate date) {
        selectedDate = date;
        baseIndex = currentIndex();
        if (mode == CalendarView.CalendarViewMode.MONTH) {
            baseDate = date.plusMonths(0);
        } else {
            baseDate = date.plusDays(-((date.dayOfWeek() - getFirstDayOfWeek() + 7) % 7));
        }
        refresh();
    }

    public void setDate(CalendarDate date) {
        showDate(date);
    }

    /**
     * A tapped day becomes the selection and is passed to the listener.
     */
    public void onDayClick(CalendarDate date) {
        selectedDate = date;
        refresh();
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }

    @Override
    public int getCount() {
        return MonthPager.INITIAL_INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container instanceof MonthPager) {
            pager = (MonthPager) container;
        }
        Calendar calendar = calendars.get(position % calendars.size());
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        calendar.setPosition(position);
        calendar.setSeedDate(seedFor(position));
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Calendar calendar = (Calendar) object;
        // the view may already show another position
        if (calendar.getPosition() == position) {
            container.removeView(calendar);
        }
    }
}
