// Stand-in for the Google Maps SDK for Android (see README): keeps the state the app sets; draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Unlike the SDK's Marker, this one gives no way to read back visibility, z-index or icon once
 * set; the setters only store the value.
 */
public final class Marker {
    private static int contador;
    private final String id = "m" + contador++;
    private final List<? super Marker> mapa;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private float zIndex;

    // Added to the map's list; remove() takes it off again.
    public Marker(MarkerOptions options, List<? super Marker> mapa) {
        this.mapa = mapa;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        visible = options.isVisible();
        zIndex = options.getZIndex();
        mapa.add(this);
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public void setPosition(LatLng position) { this.position = position; }
    public void setTitle(String title) { this.title = title; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }

    public void remove() {
        mapa.remove(this);
    }
}
