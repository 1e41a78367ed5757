// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

/** Kept as set; the chart draws its legend (data-set labels) below the plot when enabled. */
public class Legend extends ComponentBase {
    /**
     * Only LINE exists here, and it is also the default form; MPAndroidChart offers more forms and
     * defaults to SQUARE.
     */
    public enum LegendForm { LINE }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }

    private LegendForm form = LegendForm.LINE;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private boolean wordWrapEnabled;

    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment alignment) { verticalAlignment = alignment; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { horizontalAlignment = alignment; }
    public LegendOrientation getOrientation() { return orientation; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
    public void setDrawInside(boolean drawInside) { this.drawInside = drawInside; }
    public boolean isWordWrapEnabled() { return wordWrapEnabled; }
    public void setWordWrapEnabled(boolean enabled) { wordWrapEnabled = enabled; }
}
