// Stand-in for the AMap search SDK (com.amap.api.services), written from the app's calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * No address database is here: a reverse geocode answers (code 1000, on the main looper) with an
 * address that names the queried coordinates, or with none for a point outside China (the
 * service's coverage, taken as its bounding box).
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        boolean covered = p.getLatitude() >= 3.8 && p.getLatitude() <= 53.6 && p.getLongitude() >= 73.5 && p.getLongitude() <= 135.1;
        final String name = !covered ? null : String.format(Locale.US, "%.6f%s, %.6f%s",
                Math.abs(p.getLatitude()), p.getLatitude() >= 0 ? "N" : "S",
                Math.abs(p.getLongitude()), p.getLongitude() >= 0 ? "E" : "W");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(name)), 1000);
            }
        });
    }
}
