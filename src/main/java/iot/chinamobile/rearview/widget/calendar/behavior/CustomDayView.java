package iot.chinamobile.rearview.widget.calendar.behavior;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import iot.chinamobile.rearview.R;
import unnamed.CalendarDate;

/**
 * Draws the day cells of the calendar pages from a day layout. The layout holds a TextView
 * tv_day (the day number), a View v_day_selected (shown behind the selected day) and a View
 * v_day_mark (shown on days that have data). One instance draws every cell.
 */
public class CustomDayView extends FrameLayout {

    private final TextView dayText;
    private final View selectedView;
    private final View markView;
    private final ColorStateList normalColors;
    private final int todayColor;
    private final int otherMonthColor;

    public CustomDayView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        dayText = findViewById(R.id.tv_day);
        selectedView = findViewById(R.id.v_day_selected);
        markView = findViewById(R.id.v_day_mark);
        normalColors = dayText.getTextColors();
        todayColor = ContextCompat.getColor(context, R.color.colorAccent);
        otherMonthColor = ContextCompat.getColor(context, R.color.gray_999999);
    }

    /**
     * Draws the day into the cell rect of the canvas.
     */
    public void drawDay(Canvas canvas, Rect cell, CalendarDate date, boolean selected, boolean today, boolean marked, boolean otherMonth) {
        dayText.setText(String.valueOf(date.getDay()));
        if (selected) {
            dayText.setTextColor(Color.WHITE);
        } else if (otherMonth) {
            dayText.setTextColor(otherMonthColor);
        } else if (today) {
            dayText.setTextColor(todayColor);
        } else {
            dayText.setTextColor(normalColors);
        }
        selectedView.setVisibility(selected ? VISIBLE : INVISIBLE);
        markView.setVisibility(marked ? VISIBLE : INVISIBLE);
        measure(MeasureSpec.makeMeasureSpec(cell.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cell.height(), MeasureSpec.EXACTLY));
        layout(0, 0, cell.width(), cell.height());
        canvas.save();
        canvas.translate(cell.left, cell.top);
        draw(canvas);
        canvas.restore();
    }
}
