// Stand-in for the Google Maps SDK for Android (see README): keeps the state the app sets; draws nothing.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
    public interface OnMyLocationClickListener { void onMyLocationClick(Location location); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnPolygonClickListener { void onPolygonClick(Polygon polygon); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int width = 320;
    private int height = 470;
    private boolean myLocationEnabled;

    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;

    public Marker addMarker(MarkerOptions options) { return new Marker(options, markers); }
    public Polyline addPolyline(PolylineOptions options) { return new Polyline(options, polylines); }
    public Polygon addPolygon(PolygonOptions options) { return new Polygon(options, polygons); }
    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) { return new GroundOverlay(options, groundOverlays); }
    public TileOverlay addTileOverlay(TileOverlayOptions options) { return new TileOverlay(options, tileOverlays); }

    // Not in the SDK: what is on the map, for tests.
    public List<Marker> getMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }
    public List<Polygon> getPolygons() { return new ArrayList<>(polygons); }
    public List<TileOverlay> getTileOverlays() { return new ArrayList<>(tileOverlays); }

    public UiSettings getUiSettings() { return uiSettings; }
    public CameraPosition getCameraPosition() { return camera; }
    public Projection getProjection() { return new Projection(camera, width, height); }
    /**
     * Only stores the flag; there is no location permission check and no location layer, unlike
     * the SDK, which throws SecurityException when location permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setOnMapClickListener(OnMapClickListener l) { onMapClickListener = l; }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { onMapLongClickListener = l; }
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { onCameraMoveStartedListener = l; }
    public void setOnCameraMoveListener(OnCameraMoveListener l) { onCameraMoveListener = l; }
    /**
     * This setter and the four below drop their argument, so these listeners and the info window
     * adapter are never called, unlike the SDK, which calls them on taps and when showing info
     * windows.
     */
    public void setOnMyLocationClickListener(OnMyLocationClickListener l) { }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { }
    public void setOnPolygonClickListener(OnPolygonClickListener l) { }
    public void setOnPolylineClickListener(OnPolylineClickListener l) { }

    /**
     * The camera changes at once and the started and move listeners are told, but no idle callback
     * follows, unlike the SDK, which calls its camera idle listener when the move ends.
     */
    public void moveCamera(CameraUpdate update) {
        mover(update.position, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    private void mover(CameraPosition position, int reason) {
        camera = position;
        if (onCameraMoveStartedListener != null) onCameraMoveStartedListener.onCameraMoveStarted(reason);
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
    }

    // Gestures of the map's view, in screen pixels.
    void tamano(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void tocar(Point point, boolean largo) {
        LatLng latLng = getProjection().fromScreenLocation(point);
        if (largo && onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(latLng);
        if (!largo && onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    void arrastrar(float dx, float dy) {
        Point centro = new Point(Math.round(width / 2f + dx), Math.round(height / 2f + dy));
        mover(new CameraPosition(getProjection().fromScreenLocation(centro), camera.zoom),
                OnCameraMoveStartedListener.REASON_GESTURE);
    }
}
