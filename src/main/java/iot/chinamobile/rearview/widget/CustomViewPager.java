/*
 * ViewPager that sizes its height to its tallest child instead of filling the space it is offered.
 * onMeasure lets the superclass measure first, then measures each child again and keeps the
 * largest height.
 */
package iot.chinamobile.rearview.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewCount = getChildCount();
        int height = 0;
        for (int i = 0; i < viewCount; i++) {
            View view = getChildAt(i);
            // Exact width keeps each child's laid-out width, and an unspecified height lets it
            // report its full natural height.
            view.measure(MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            if (view.getMeasuredHeight() > height) {
                height = view.getMeasuredHeight();
            }

        }
        // With no children, or if every height is 0, the height from super.onMeasure stays.
        if (height > 0) {
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

}
