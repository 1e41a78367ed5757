// Stand-in for the AMap search SDK (com.amap.api.services), written from the app's calls.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * No place database is here: the answer (code 1000, on the main looper) is one tip named by the
 * keyword, in the query's city, placed at the keyword's "lat,lng" when it is one and otherwise at
 * the phone's position setting ("rearview.lat" / "rearview.lng").
 */
public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        String city = query.getCity() == null ? "" : query.getCity();
        tips.add(new Tip(query.getKeyword(), city, "", "", pointOf(query.getKeyword())));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetInputtips(tips, 1000);
            }
        });
    }

    private static LatLonPoint pointOf(String keyword) {
        String[] parts = keyword.split(",");
        if (parts.length == 2) {
            try {
                return new LatLonPoint(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            } catch (NumberFormatException ignored) {
                // not coordinates: a place name
            }
        }
        return new LatLonPoint(Double.parseDouble(System.getProperty("rearview.lat", "39.908692")),
                Double.parseDouble(System.getProperty("rearview.lng", "116.397477")));
    }
}
