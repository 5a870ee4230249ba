// Stand-in for the Google Maps SDK for Android (see README): keeps the state the app sets; draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<? super TileOverlay> mapa;
    private final TileOverlayOptions options;

    // Added to the map's list; remove() takes it off again.
    public TileOverlay(TileOverlayOptions options, List<? super TileOverlay> mapa) {
        this.mapa = mapa;
        this.options = options;
        mapa.add(this);
    }

    public float getZIndex() { return options.getZIndex(); }

    // Not in the SDK: lets a test see what the overlay shows.
    public TileProvider getTileProvider() { return options.getTileProvider(); }

    public void remove() {
        mapa.remove(this);
    }
}
