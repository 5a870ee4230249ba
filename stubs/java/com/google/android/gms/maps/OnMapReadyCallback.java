// Stand-in for the Google Maps SDK for Android (see README): keeps the state the app sets; draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
