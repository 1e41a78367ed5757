package iot.chinamobile.rearview.widget.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import iot.chinamobile.rearview.widget.calendar.component.CalendarViewAdapter;
import unnamed.CalendarDate;
import unnamed.CalendarView;

/**
 * One page of the calendar: a month as six rows of seven days, or one week as a single row. The
 * seed date is the first of the month (month page) or the first day of the week (week page). The
 * rows are a sixth of the page height each. Tapping a day selects it through the adapter.
 */
public class Calendar extends View {

    private final CalendarViewAdapter adapter;
    private CalendarDate seedDate;
    /** Pager position this page shows; -1 before it is placed. */
    private int position = -1;
    private final int touchSlop;
    private float downX;
    private float downY;
    private final Rect cell = new Rect();

    public Calendar(Context context, CalendarViewAdapter adapter) {
        super(context);
        this.adapter = adapter;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.seedDate = new CalendarDate().plusMonths(0);
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public void setSeedDate(CalendarDate seedDate) {
        this.seedDate = seedDate;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private boolean isMonthPage() {
        return adapter.getMode() == CalendarView.CalendarViewMode.MONTH;
    }

    private int rows() {
        return isMonthPage() ? 6 : 1;
    }

    private CalendarDate firstDate() {
        int offset = (seedDate.dayOfWeek() - adapter.getFirstDayOfWeek() + 7) % 7;
        return seedDate.plusDays(-offset);
    }

    public CalendarDate dateAt(int row, int column) {
        return firstDate().plusDays(row * 7 + column);
    }

    /**
     * The selected day if this page shows it (in its month, for a month page), else the seed date.
     */
    public CalendarDate getAnchorDate() {
        CalendarDate selected = CalendarViewAdapter.loadSelectedDate();
        return getRowOf(selected) >= 0 ? selected : seedDate;
    }

    /**
     * Row of the anchor date.
     */
    public int getAnchorRow() {
        return Math.max(0, getRowOf(getAnchorDate()));
    }

    private int getRowOf(CalendarDate date) {
        if (isMonthPage() && !date.sameMonth(seedDate)) return -1;
        CalendarDate first = firstDate();
        for (int i = 0; i < rows() * 7; i++) {
            if (first.plusDays(i).equals(date)) return i / 7;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cellWidth = getWidth() / 7;
        int cellHeight = getHeight() / 6;
        if (cellWidth <= 0 || cellHeight <= 0) return;
        CalendarDate first = firstDate();
        CalendarDate today = new CalendarDate();
        CalendarDate selected = CalendarViewAdapter.loadSelectedDate();
        for (int i = 0; i < rows() * 7; i++) {
            CalendarDate date = first.plusDays(i);
            int row = i / 7;
            int column = i % 7;
            cell.set(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight);
            adapter.getDayView().drawDay(canvas, cell, date, date.equals(selected), date.equals(today),
                    adapter.isMarked(date), isMonthPage() && !date.sameMonth(seedDate));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    int cellWidth = getWidth() / 7;
                    int cellHeight = getHeight() / 6;
                    if (cellWidth <= 0 || cellHeight <= 0) return true;
                    int row = (int) (event.getY() / cellHeight);
                    int column = Math.min(6, (int) (event.getX() / cellWidth));
                    if (row < rows()) {
                        adapter.onDayClick(dateAt(row, column));
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
