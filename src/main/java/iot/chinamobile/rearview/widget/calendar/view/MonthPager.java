package iot.chinamobile.rearview.widget.calendar.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import iot.chinamobile.rearview.widget.calendar.component.CalendarViewAdapter;
import unnamed.CalendarView;
import unnamed.ScrollChangeCallback;

/**
 * Pager of calendar pages (months, or weeks when folded). Its height is the view height; a month
 * page has six rows of cell height each. When the list below it moves up (LayoutUtil), the pager
 * shifts so that the row of the selected day stays on top, and folds to week pages once only one
 * row is left.
 */
public class MonthPager extends ViewPager {

    /** The page that shows the current month (or week) when the adapter is new. */
    public static final int INITIAL_INDEX = 1000;
    public static final int CURRENT_DAY_INDEX = INITIAL_INDEX;

    /**
     * A page listener for this pager (all three pager callbacks).
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private int viewHeight;
    private ScrollChangeCallback scrollChangeCallback;
    /** Row of the selected day in the month page being folded. */
    private int foldRow = -1;

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public int getCellHeight() {
        return viewHeight / 6;
    }

    public void setScrollChangeCallback(ScrollChangeCallback scrollChangeCallback) {
        this.scrollChangeCallback = scrollChangeCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The list below now starts at top (pixels from the parent's top). settling is false on the
     * last step of the move.
     */
    public void onListMoved(int top, boolean settling) {
        PagerAdapter pagerAdapter = getAdapter();
        int cell = getCellHeight();
        if (!(pagerAdapter instanceof CalendarViewAdapter) || cell <= 0) return;
        CalendarViewAdapter adapter = (CalendarViewAdapter) pagerAdapter;
        // 0 with the whole month shown, 1 with one row left
        float folded = Math.max(0f, Math.min(1f, (viewHeight - top) / (float) (viewHeight - cell)));
        if (adapter.getMode() == CalendarView.CalendarViewMode.WEEK && folded < 1f) {
            adapter.switchToMonth();
        }
        if (adapter.getMode() == CalendarView.CalendarViewMode.MONTH) {
            if (foldRow < 0) {
                foldRow = adapter.currentCalendar().getAnchorRow();
            }
            setTranslationY(-foldRow * cell * folded);
            if (!settling && folded >= 1f) {
                adapter.switchToWeek();
                setTranslationY(0);
            }
        }
        if (!settling) {
            foldRow = -1;
        }
        if (scrollChangeCallback != null) {
            scrollChangeCallback.onScroll(false, settling, (int) (255 * folded), top);
        }
    }
}
