// Stand-in for the AMap map SDK (com.amap.api.maps), written from the app's calls.
package com.amap.api.maps.model;

public final class Polyline {
    private final Marker.Host host;
    private final PolylineOptions options;

    public Polyline(Marker.Host host, PolylineOptions options) {
        this.host = host;
        this.options = options;
    }

    public PolylineOptions getOptions() { return options; }

    public void remove() {
        host.remove(this);
    }
}
