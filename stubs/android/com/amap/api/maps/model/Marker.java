// Stand-in for the AMap map SDK (com.amap.api.maps), written from the app's calls.
package com.amap.api.maps.model;

public final class Marker {
    /** The map a marker lives on (implemented by the stand-in AMap). */
    public interface Host {
        void remove(Object overlay);
        void showInfoWindow(Marker marker);
        void refresh();
    }

    private final Host host;
    private final MarkerOptions options;
    private String snippet;
    private boolean visible = true;
    private boolean infoWindowEnable = true;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.options = options;
    }

    public MarkerOptions getOptions() { return options; }
    public LatLng getPosition() { return options.getPosition(); }
    public String getTitle() { return options.getTitle(); }
    public String getSnippet() { return snippet; }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        host.refresh();
    }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.refresh();
    }

    public boolean isInfoWindowEnable() { return infoWindowEnable; }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
    }

    public void showInfoWindow() {
        if (infoWindowEnable && visible) host.showInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }
}
