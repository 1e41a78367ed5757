// Stand-in for the AMap map SDK (com.amap.api.maps), written from the app's calls.
package com.amap.api.maps;

/** Map controls: the view draws a scale bar when enabled and honours the zoom gesture flag. */
public final class UiSettings {
    private final Runnable changed;
    private boolean scaleControlsEnabled;
    private boolean zoomControlsEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private int logoPosition;
    private int logoBottomMargin;

    UiSettings(Runnable changed) {
        this.changed = changed;
    }

    public boolean isScaleControlsEnabled() { return scaleControlsEnabled; }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
        changed.run();
    }

    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    /**
     * Zoom buttons and the logo position and margin are only stored and never drawn, whereas the
     * public SDK shows them on the map.
     */
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }
    /**
     * This getter is package-private here, while the public UiSettings exposes it to app code.
     */
    boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
    public int getLogoPosition() { return logoPosition; }
    public void setLogoPosition(int position) { logoPosition = position; }
    public void setLogoBottomMargin(int margin) { logoBottomMargin = margin; }
}
