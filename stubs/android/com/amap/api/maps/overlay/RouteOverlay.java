// Stand-in for the AMap sample driving-route overlay (not part of the SDK), written from the app's calls.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/** Draws a driving path on the map: a start pin, an end pin, node pins and the path as a polyline. */
public class RouteOverlay {
    private final AMap map;
    private final List<LatLng> points = new ArrayList<>();
    private final List<LatLng> nodes = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;
    private boolean nodeIconVisible = true;
    private boolean colorfulLine;

    public RouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                        List<LatLonPoint> throughPoints) {
        this.map = map;
        points.add(new LatLng(start.getLatitude(), start.getLongitude()));
        if (path != null) {
            List<LatLonPoint> line = path.getPolyline();
            for (int i = 0; i < line.size(); i++) {
                LatLng p = new LatLng(line.get(i).getLatitude(), line.get(i).getLongitude());
                points.add(p);
                if (i > 0 && i < line.size() - 1) nodes.add(p);
            }
        }
        points.add(new LatLng(end.getLatitude(), end.getLongitude()));
        if (throughPoints != null) {
            for (LatLonPoint p : throughPoints) nodes.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
    }

    public void setNodeIconVisible(boolean visible) {
        nodeIconVisible = visible;
    }

    /** A colourful line is drawn green; the plain one blue. */
    public void setColorfulLine(boolean colorful) {
        colorfulLine = colorful;
    }

    public void addToMap() {
        // Default pins told apart by hue stand where the sample overlay draws start, end and node
        // bitmap icons.
        markers.add(map.addMarker(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.defaultMarker(120f)).title("起点")));
        markers.add(map.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.defaultMarker(0f)).title("终点")));
        if (nodeIconVisible) {
            for (LatLng node : nodes) {
                markers.add(map.addMarker(new MarkerOptions().position(node).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker(210f))));
            }
        }
        // One colour for the whole line, where the sample overlay's colourful line colours each
        // stretch by its traffic state.
        polyline = map.addPolyline(new PolylineOptions().addAll(points).width(18f)
                .color(colorfulLine ? Color.parseColor("#2ACF5A") : Color.parseColor("#537EDC")));
    }

    public void removeFromMap() {
        for (Marker marker : markers) marker.remove();
        markers.clear();
        if (polyline != null) polyline.remove();
        polyline = null;
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : points) builder.include(p);
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
