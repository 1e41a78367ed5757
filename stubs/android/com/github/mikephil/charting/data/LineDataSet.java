// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The chart draws the entries joined by straight segments, in any mode. */
public class LineDataSet implements ILineDataSet {
    /**
     * Only CUBIC_BEZIER is offered, and mode starts as null; MPAndroidChart also has LINEAR (its
     * default), STEPPED and HORIZONTAL_BEZIER.
     */
    public enum Mode { CUBIC_BEZIER }

    private final List<Entry> values;
    private final String label;
    private int color = 0xFF8CEAFF;
    private int circleColor = 0xFF8CEAFF;
    private float lineWidth = 2.5f;
    private float circleRadius = 8f;
    private float circleHoleRadius = 4f;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private boolean drawFilled;
    private float formLineWidth = 1.5f;
    private float valueTextSize = 9f;
    private IValueFormatter valueFormatter;
    private Mode mode;

    /**
     * A null list is kept as null, so getEntryCount then throws; MPAndroidChart replaces a null
     * list with an empty one.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    @Override public String getLabel() { return label; }
    @Override public int getEntryCount() { return values.size(); }
    @Override public Entry getEntryForIndex(int index) { return values.get(index); }
    @Override public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    @Override public int getCircleColor() { return circleColor; }
    public void setCircleColor(int color) { circleColor = color; }
    @Override public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    @Override public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    @Override public float getCircleHoleRadius() { return circleHoleRadius; }
    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }
    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    @Override public float getFormLineWidth() { return formLineWidth; }
    public void setFormLineWidth(float width) { formLineWidth = width; }
    @Override public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    /**
     * Gives null when no formatter is set, where MPAndroidChart returns its default value
     * formatter.
     */
    @Override public IValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(IValueFormatter formatter) { valueFormatter = formatter; }
    public void setMode(Mode mode) { this.mode = mode; }
}
