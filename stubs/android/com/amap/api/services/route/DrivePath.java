// Stand-in for the AMap search SDK (com.amap.api.services), written from the app's calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
    private final List<LatLonPoint> polyline;
    private final float distance;

    public DrivePath(List<LatLonPoint> polyline, float distance) {
        this.polyline = polyline;
        this.distance = distance;
    }

    public List<LatLonPoint> getPolyline() { return polyline; }
    public float getDistance() { return distance; }
}
