// Stand-in for the AMap map SDK (com.amap.api.maps), written from the app's calls.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state: camera (Web Mercator target and zoom), markers and polylines, the my-location
 * layer and the listeners. MapView draws it and turns touches into camera moves and clicks.
 */
public class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final MapView view;
    final List<Object> overlays = new ArrayList<>();
    private final UiSettings uiSettings;
    private LatLng target = new LatLng(39.908692, 116.397477);
    private float zoom = 10f;
    private CameraUpdate pending;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean locating;
    private LocationSource locationSource;
    private AMapLocationClient locationClient;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener locationListener = this::onMyLocation;
    private final Runnable nextFix = () -> {
        if (locating && locationSource == null) locationClient.startLocation();
    };

    final Marker.Host host = new Marker.Host() {
        @Override
        public void remove(Object overlay) {
            overlays.remove(overlay);
            if (overlay == view.infoMarker) view.hideInfoWindow();
            view.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            view.showInfoWindow(marker, infoWindowFor(marker));
        }

        @Override
        public void refresh() {
            view.invalidate();
        }
    };

    AMap(MapView view) {
        this.view = view;
        uiSettings = new UiSettings(view::invalidate);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public final void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /**
     * The update is applied at once, as in moveCamera, so listeners get onCameraChange and
     * onCameraChangeFinish together, while the AMap SDK animates the move and reports the finish
     * at its end.
     */
    public final void animateCamera(CameraUpdate update) {
        apply(update);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        overlays.add(marker);
        view.invalidate();
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(host, options);
        overlays.add(polyline);
        view.invalidate();
        return polyline;
    }

    /**
     * The my-location layer stays drawn here, because it is kept as state and not as an overlay;
     * in the AMap SDK clear() removes it too, and only clear(true) keeps it.
     */
    public final void clear() {
        overlays.clear();
        view.hideInfoWindow();
        view.invalidate();
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public final void setMyLocationType(int type) {
        myLocationStyle.myLocationType(type);
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Enabling starts fixes: from the LocationSource if one is set, else from a location client. */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) startLocating();
        else stopLocating();
        view.invalidate();
    }

    public final void setLocationSource(LocationSource source) {
        boolean wasLocating = locating;
        stopLocating();
        locationSource = source;
        if (wasLocating) startLocating();
    }

    // ---- used by MapView ----

    MyLocationStyle myLocationStyle() {
        return myLocationStyle;
    }

    Location myLocation() {
        return myLocation;
    }

    void resumeLocating() {
        if (myLocationEnabled) startLocating();
    }

    void stopLocating() {
        if (!locating) return;
        locating = false;
        view.removeCallbacks(nextFix);
        if (locationSource != null) locationSource.deactivate();
        else if (locationClient != null) locationClient.stopLocation();
    }

    private void startLocating() {
        if (locating) return;
        locating = true;
        if (locationSource != null) {
            locationSource.activate(locationListener);
            return;
        }
        if (locationClient == null) {
            locationClient = new AMapLocationClient(view.getContext());
            locationClient.setLocationListener(this::onMyLocation);
        }
        locationClient.startLocation();
    }

    private void onMyLocation(Location location) {
        if (!locating || location == null) return;
        myLocation = location;
        int type = myLocationStyle.getMyLocationType();
        // Types 1 to 4 only recenter the camera on each fix here, with no rotation, while in the
        // AMap SDK type 3 also turns the map to the device heading.
        if (type >= 1 && type <= 4) {
            target = new LatLng(location.getLatitude(), location.getLongitude());
            cameraChanged(true);
        }
        view.invalidate();
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
        // Fixes repeat at the style's interval for every type here, while the AMap SDK locates
        // only once for types 0 and 1.
        if (locating && locationSource == null) view.postDelayed(nextFix, myLocationStyle.getInterval());
    }

    void click(Marker marker, LatLng point) {
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
            return;
        }
        view.hideInfoWindow();
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    private View infoWindowFor(Marker marker) {
        if (infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
            if (window != null) return window;
        }
        if (marker.getTitle() == null && marker.getSnippet() == null) return null;
        TextView text = new TextView(view.getContext());
        text.setBackgroundColor(0xFFFFFFFF);
        text.setPadding(16, 8, 16, 8);
        text.setText(marker.getTitle() == null ? marker.getSnippet()
                : marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        return text;
    }

    void restoreCamera(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    void applyPending() {
        if (pending != null) apply(pending);
    }

    private void apply(CameraUpdate update) {
        pending = null;
        if (update.bounds != null) {
            if (update.bounds.southwest == null) return;
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                pending = update;
                return;
            }
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            double dx = worldX(ne.longitude) - worldX(sw.longitude);
            double dy = worldY(sw.latitude) - worldY(ne.latitude);
            double tile = 256 * view.density;
            double width = Math.max(1, view.getWidth() - 2 * update.padding);
            double height = Math.max(1, view.getHeight() - 2 * update.padding);
            double fitX = dx > 0 ? Math.log(width / (tile * dx)) / Math.log(2) : MAX_ZOOM;
            double fitY = dy > 0 ? Math.log(height / (tile * dy)) / Math.log(2) : MAX_ZOOM;
            zoom = clamp((float) Math.min(fitX, fitY));
            target = new LatLng(latOf((worldY(sw.latitude) + worldY(ne.latitude)) / 2),
                    (sw.longitude + ne.longitude) / 2);
        } else {
            if (update.target != null) target = update.target;
            if (!Float.isNaN(update.zoom)) zoom = clamp(update.zoom);
        }
        cameraChanged(true);
    }

    void panBy(float dx, float dy) {
        target = fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy);
        cameraChanged(false);
    }

    void zoomBy(double delta) {
        zoom = clamp((float) (zoom + delta));
        cameraChanged(false);
    }

    void cameraChanged(boolean finished) {
        view.cameraMoved();
        if (cameraChangeListener == null) return;
        CameraPosition position = getCameraPosition();
        cameraChangeListener.onCameraChange(position);
        if (finished) cameraChangeListener.onCameraChangeFinish(position);
    }

    private static float clamp(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    // ---- Web Mercator projection ----

    double worldSize() {
        return 256 * view.density * Math.pow(2, zoom);
    }

    float[] toScreen(LatLng p) {
        double size = worldSize();
        return new float[]{
                (float) ((worldX(p.longitude) - worldX(target.longitude)) * size + view.getWidth() / 2.0),
                (float) ((worldY(p.latitude) - worldY(target.latitude)) * size + view.getHeight() / 2.0)};
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(target.longitude) + (x - view.getWidth() / 2.0) / size;
        double wy = worldY(target.latitude) + (y - view.getHeight() / 2.0) / size;
        return new LatLng(latOf(wy), wx * 360.0 - 180.0);
    }

    private static double worldX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double latOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
