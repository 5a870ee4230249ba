// Stand-in for the Google Maps SDK for Android (see README): keeps the state the app sets; draws nothing.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

// Plain Web Mercator around the camera: the world is 256 * 2^zoom pixels wide, the camera target
// sits at the middle of a width x height screen.
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double mundo() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private double[] aMundo(LatLng p) {
        double seno = Math.sin(Math.toRadians(p.latitude));
        double x = (p.longitude + 180) / 360 * mundo();
        double y = (0.5 - Math.log((1 + seno) / (1 - seno)) / (4 * Math.PI)) * mundo();
        return new double[]{x, y};
    }

    LatLng desdeMundo(double x, double y) {
        double lng = x / mundo() * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / mundo()))));
        return new LatLng(lat, lng);
    }

    public LatLng fromScreenLocation(Point point) {
        double[] centro = aMundo(camera.target);
        return desdeMundo(centro[0] + point.x - width / 2.0, centro[1] + point.y - height / 2.0);
    }

    public Point toScreenLocation(LatLng location) {
        double[] centro = aMundo(camera.target);
        double[] p = aMundo(location);
        return new Point((int) Math.round(p[0] - centro[0] + width / 2.0),
                (int) Math.round(p[1] - centro[1] + height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, 0))));
    }
}
