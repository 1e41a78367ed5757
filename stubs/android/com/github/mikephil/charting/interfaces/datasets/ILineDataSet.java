// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/** What the chart reads from a line data set to draw it. */
public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    float getCircleRadius();

    float getCircleHoleRadius();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    IValueFormatter getValueFormatter();

    boolean isDrawFilledEnabled();

    float getFormLineWidth();
}
