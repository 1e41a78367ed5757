// Stand-in for FlycoTabLayout (com.flyco.tablayout), written from the app's calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.HashSet;
import java.util.Set;

/** The row of tab TextViews shared by both tab layouts: selection, icons, dots and the indicator. */
abstract class TabRow extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int UNSELECTED_COLOR = 0xFF999999;

    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<Integer> dots = new HashSet<>();
    OnTabSelectListener listener;
    int currentTab;

    /**
     * No layout attributes are read, so the tl_ styling attributes that FlycoTabLayout takes from
     * XML have no effect here, and the text and indicator colours stay fixed.
     */
    TabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicator.setColor(SELECTED_COLOR);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** A tap on a tab. */
    abstract void onTabClick(int position);

    void addTab(String title, int selectedIcon, int unselectedIcon) {
        final int position = getChildCount();
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setText(title);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setTag(new int[]{selectedIcon, unselectedIcon});
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    void updateTabs() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            int[] icons = (int[]) tab.getTag();
            int icon = selected ? icons[0] : icons[1];
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            GradientDrawable dot = null;
            if (dots.contains(i)) {
                dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(0xFFF23030);
                dot.setSize((int) (6 * density), (int) (6 * density));
            }
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon == 0 ? null : getResources().getDrawable(icon), dot, null);
        }
        invalidate();
    }

    void setDot(int position, boolean shown) {
        if (shown) dots.add(position);
        else dots.remove(position);
        updateTabs();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab == null) return;
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicator);
    }
}
