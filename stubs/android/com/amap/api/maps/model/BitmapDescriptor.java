// Stand-in for the AMap map SDK (com.amap.api.maps), written from the app's calls.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** An icon: a bitmap, a drawable resource (decoded with the map's context), or a default pin hue. */
public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resId, float hue) {
        this.bitmap = bitmap;
        this.resId = resId;
        this.hue = hue;
    }

    /** Null for a default pin, which the map draws in getHue(). */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resId != 0) bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return bitmap;
    }

    public float getHue() {
        return hue;
    }
}
