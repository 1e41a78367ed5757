package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import iot.chinamobile.rearview.widget.calendar.view.MonthPager;

/**
 * Layout helpers of the calendar screens.
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Moves the list below the calendar so that its top ends at y (pixels from the parent's top),
     * by animating its top margin. A MonthPager among the parent's children follows each step and
     * folds to the week row when the list reaches one cell height.
     */
    public static void animateChartLayout(ViewGroup parent, final View child, int y, int duration) {
        MonthPager found = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof MonthPager) {
                found = (MonthPager) parent.getChildAt(i);
            }
        }
        final MonthPager pager = found;
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // the part of the child's top that is not its margin stays as it is
        final int base = child.getTop() - lp.topMargin;
        ValueAnimator animator = ValueAnimator.ofInt(lp.topMargin, y - base);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (Integer) animation.getAnimatedValue();
                lp.topMargin = margin;
                child.setLayoutParams(lp);
                if (pager != null) {
                    pager.onListMoved(base + margin, animation.getAnimatedFraction() < 1f);
                }
            }
        });
        animator.start();
    }
}
