// Stand-in for the Google Maps SDK for Android (see README): keeps the state the app sets; draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<? super GroundOverlay> mapa;
    private boolean visible;

    // Added to the map's list; remove() takes it off again.
    public GroundOverlay(GroundOverlayOptions options, List<? super GroundOverlay> mapa) {
        this.mapa = mapa;
        visible = options.isVisible();
        mapa.add(this);
    }

    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() {
        mapa.remove(this);
    }
}
