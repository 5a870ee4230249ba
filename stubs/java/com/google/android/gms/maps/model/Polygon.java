// Stand-in for the Google Maps SDK for Android (see README): keeps the state the app sets; draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's Polygon, this one has no setStrokeColor, so the stroke colour is fixed when it
 * is built, and it does not keep the stroke width or fill colour from the options.
 */
public final class Polygon {
    private final List<? super Polygon> mapa;
    private List<LatLng> points;
    private List<? extends List<LatLng>> holes;
    private final int strokeColor;
    private float zIndex;
    private boolean visible;
    private boolean clickable;

    // Added to the map's list; remove() takes it off again.
    public Polygon(PolygonOptions options, List<? super Polygon> mapa) {
        this.mapa = mapa;
        points = new ArrayList<>(options.getPoints());
        holes = new ArrayList<>(options.getHoles());
        strokeColor = options.getStrokeColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        mapa.add(this);
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public List<List<LatLng>> getHoles() { return new ArrayList<>(holes); }
    public void setHoles(List<? extends List<LatLng>> holes) { this.holes = new ArrayList<>(holes); }
    public int getStrokeColor() { return strokeColor; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }

    public void remove() {
        mapa.remove(this);
    }
}
