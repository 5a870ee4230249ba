/*
 * Wraps a single map LatLng, set once at construction and read back through getPunto.
 */
package com.example.pesca_artesanal.geometry;

import com.google.android.gms.maps.model.LatLng;

public class Punto {

    private LatLng punto;

    public Punto(LatLng punto) {
        this.punto = punto;
    }

    public LatLng getPunto() {
        return punto;
    }
}
