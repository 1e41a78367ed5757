// Stand-in for the AMap map SDK (com.amap.api.maps), written from the app's calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * A plain map view without tiles: it draws its polylines, markers, my-location dot and scale bar
 * over a blank ground, pans on drag, zooms on pinch and reports taps as marker or map clicks.
 */
public class MapView extends FrameLayout {
    final float density;
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private View infoWindow;
    Marker infoMarker;
    private boolean moved;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        map = new AMap(this);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.click(markerAt(e.getX(), e.getY()), map.fromScreen(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                map.panBy(dx, dy);
                moved = true;
                return true;
            }
        });
        // Pinch only zooms. This view has no rotate or tilt gesture, though the public view
        // supports both.
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!map.getUiSettings().isZoomGesturesEnabled()) return false;
                map.zoomBy(Math.log(detector.getScaleFactor()) / Math.log(2));
                moved = true;
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.zoom")) {
            map.restoreCamera(new LatLng(savedInstanceState.getDouble("amap.lat"), savedInstanceState.getDouble("amap.lng")),
                    savedInstanceState.getFloat("amap.zoom"));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) return;
        outState.putDouble("amap.lat", map.getCameraPosition().target.latitude);
        outState.putDouble("amap.lng", map.getCameraPosition().target.longitude);
        outState.putFloat("amap.zoom", map.getCameraPosition().zoom);
    }

    public void onResume() {
        map.resumeLocating();
    }

    public void onPause() {
        map.stopLocating();
    }

    public void onDestroy() {
        map.stopLocating();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.applyPending();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moved) {
            moved = false;
            map.cameraChanged(true);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    void cameraMoved() {
        invalidate();
        placeInfoWindow();
    }

    void showInfoWindow(Marker marker, View window) {
        hideInfoWindow();
        if (window == null) return;
        if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
        infoMarker = marker;
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) removeView(infoWindow);
        infoWindow = null;
        infoMarker = null;
    }

    private void placeInfoWindow() {
        if (infoWindow == null) return;
        RectF rect = markerRect(infoMarker.getOptions());
        infoWindow.setX(rect.centerX() - infoWindow.getWidth() / 2f);
        infoWindow.setY(rect.top - infoWindow.getHeight());
    }

    private Marker markerAt(float x, float y) {
        List<Object> overlays = map.overlays;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Object o = overlays.get(i);
            if (o instanceof Marker && ((Marker) o).isVisible()
                    && markerRect(((Marker) o).getOptions()).contains(x, y)) return (Marker) o;
        }
        return null;
    }

    /** Screen rectangle of a marker's icon, placed by its anchor. */
    private RectF markerRect(MarkerOptions options) {
        Bitmap icon = options.getIcon() == null ? null : options.getIcon().getBitmap(getContext());
        float w = icon != null ? icon.getWidth() : 24 * density;
        float h = icon != null ? icon.getHeight() : 24 * density;
        float[] p = options.getPosition() == null ? new float[]{-w, -h} : map.toScreen(options.getPosition());
        float left = p[0] - options.getAnchorU() * w;
        float top = p[1] - options.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat ground colour is painted, with no map tiles beneath the overlays, unlike the
        // public MapView, which draws the base map.
        canvas.drawColor(0xFFF2EFE9);
        for (Object o : map.overlays) {
            if (o instanceof Polyline) drawPolyline(canvas, ((Polyline) o).getOptions());
            else if (((Marker) o).isVisible()) drawMarker(canvas, ((Marker) o).getOptions());
        }
        drawMyLocation(canvas);
        // The scale bar is the only control drawn. The public view also shows its logo and, by
        // default, zoom buttons; this view draws neither.
        if (map.getUiSettings().isScaleControlsEnabled()) drawScale(canvas);
    }

    private void drawPolyline(Canvas canvas, PolylineOptions options) {
        List<LatLng> points = options.getPoints();
        if (points.size() < 2) return;
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float[] p = map.toScreen(points.get(i));
            if (i == 0) path.moveTo(p[0], p[1]);
            else path.lineTo(p[0], p[1]);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(options.getWidth());
        paint.setColor(options.getColor());
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, MarkerOptions options) {
        if (options.getPosition() == null) return;
        RectF rect = markerRect(options);
        BitmapDescriptor descriptor = options.getIcon();
        Bitmap icon = descriptor == null ? null : descriptor.getBitmap(getContext());
        if (icon != null) {
            canvas.drawBitmap(icon, rect.left, rect.top, paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.HSVToColor(new float[]{descriptor == null ? 0f : descriptor.getHue(), 0.9f, 0.9f}));
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
    }

    private void drawMyLocation(Canvas canvas) {
        Location location = map.myLocation();
        MyLocationStyle style = map.myLocationStyle();
        if (!map.isMyLocationEnabled() || location == null || !style.isMyLocationShowing()) return;
        float[] p = map.toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
        if (location.getAccuracy() > 0) {
            double metersPerPixel = Math.cos(Math.toRadians(location.getLatitude())) * 40075016.686 / map.worldSize();
            float radius = (float) (location.getAccuracy() / metersPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(p[0], p[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(style.getStrokeColor());
            canvas.drawCircle(p[0], p[1], radius, paint);
        }
        Bitmap icon = style.getMyLocationIcon() == null ? null : style.getMyLocationIcon().getBitmap(getContext());
        if (icon != null) {
            canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF3A8DF5);
        canvas.drawCircle(p[0], p[1], 6 * density, paint);
    }

    private void drawScale(Canvas canvas) {
        double lat = map.getCameraPosition().target.latitude;
        double meters = Math.cos(Math.toRadians(lat)) * 40075016.686 / map.worldSize() * 80 * density;
        String label = meters >= 1000 ? String.format("%.1f km", meters / 1000) : String.format("%d m", Math.round(meters));
        float x = 12 * density;
        float y = getHeight() - 12 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFF333333);
        canvas.drawLine(x, y, x + 80 * density, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        canvas.drawText(label, x, y - 4 * density, paint);
    }
}
