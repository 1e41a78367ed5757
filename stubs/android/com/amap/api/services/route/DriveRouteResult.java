// Stand-in for the AMap search SDK (com.amap.api.services), written from the app's calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** No road network is here: the route is the straight segment from start to target, with its length. */
public class DriveRouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<DrivePath> paths;

    public DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
        double lat1 = Math.toRadians(startPos.getLatitude());
        double lat2 = Math.toRadians(targetPos.getLatitude());
        double dLng = Math.toRadians(targetPos.getLongitude() - startPos.getLongitude());
        double h = Math.sin((lat2 - lat1) / 2) * Math.sin((lat2 - lat1) / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        float distance = (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h))));
        paths = Collections.singletonList(new DrivePath(Arrays.asList(startPos, targetPos), distance));
    }

    public LatLonPoint getStartPos() { return startPos; }
    public LatLonPoint getTargetPos() { return targetPos; }
    public List<DrivePath> getPaths() { return paths; }
}
