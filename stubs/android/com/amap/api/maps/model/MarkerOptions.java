// Stand-in for the AMap map SDK (com.amap.api.maps), written from the app's calls.
package com.amap.api.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private boolean draggable;
    private float anchorU = 0.5f;
    private float anchorV = 1f;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    /**
     * The flag is stored, but no getter returns it, so markers cannot be dragged here, unlike in
     * the public SDK.
     */
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public String getTitle() { return title; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
}
