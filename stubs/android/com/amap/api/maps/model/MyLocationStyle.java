// Stand-in for the AMap map SDK (com.amap.api.maps), written from the app's calls.
package com.amap.api.maps.model;

public class MyLocationStyle {
    /**
     * Only this type constant is declared. The public class defines one for each type from 0 to 7,
     * and the default type 4 appears here as a bare number.
     */
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private BitmapDescriptor myLocationIcon;
    private long interval = 1000;
    private int myLocationType = 4;
    private boolean showMyLocation = true;
    private int strokeColor = 0xFF3A8DF5;
    private int radiusFillColor = 0x303A8DF5;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { myLocationIcon = icon; return this; }
    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
    public MyLocationStyle myLocationType(int type) { myLocationType = type; return this; }
    public MyLocationStyle showMyLocation(boolean show) { showMyLocation = show; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }

    public BitmapDescriptor getMyLocationIcon() { return myLocationIcon; }
    public long getInterval() { return interval; }
    public int getMyLocationType() { return myLocationType; }
    public boolean isMyLocationShowing() { return showMyLocation; }
    public int getStrokeColor() { return strokeColor; }
    public int getRadiusFillColor() { return radiusFillColor; }
}
