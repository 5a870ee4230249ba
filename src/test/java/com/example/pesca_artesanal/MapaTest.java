/*
 * Checks the map screen of the menu activity under Robolectric: its starting camera, layers and
 * markers, how drags and taps move the camera and the coordinate texts, and how the marker icons
 * are drawn. Each test opens the activity through Pruebas.menu and reads the MapFragment in the
 * menu's container. Gestures are sent as raw MotionEvents to the view of the inner map fragment.
 */
package com.example.pesca_artesanal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {

    @Test
    public void elMapaMuestraLasCapasCosterasYLasCoordenadas() {
        MenuActivity activity = Pruebas.menu();
        MapFragment fragment = Pruebas.mapa(activity);

        assertEquals(new LatLng(6.3160, -77.5), fragment.map.getCameraPosition().target);
        assertEquals(6f, fragment.map.getCameraPosition().zoom, 0f);
        List<Polygon> poligonos = fragment.map.getPolygons();
        assertEquals(2, poligonos.size());
        assertEquals(Color.BLUE, poligonos.get(0).getStrokeColor());
        assertEquals(Color.RED, poligonos.get(1).getStrokeColor());
        // marcador de inserción, marcador central y los cuatro puntos de interés
        assertEquals(6, fragment.map.getMarkers().size());
        assertTrue(fragment.map.getMarkers().stream().anyMatch(m -> "Caladero".equals(m.getTitle())));

        // arrastrar el mapa mueve la cámara: el marcador central y las coordenadas la siguen
        View vista = fragment.getChildFragmentManager().findFragmentById(R.id.google_map).getView();
        // Moving from (100,100) to (60,40) drags the map up and left, so the camera goes south and
        // east: lower latitude and higher longitude.
        tocar(vista, MotionEvent.ACTION_DOWN, 100, 100, 0);
        tocar(vista, MotionEvent.ACTION_MOVE, 60, 40, 30);
        tocar(vista, MotionEvent.ACTION_UP, 60, 40, 60);
        LatLng centro = fragment.map.getCameraPosition().target;
        assertTrue(centro.latitude < 6.316 && centro.longitude > -77.5);
        assertEquals(centro, fragment.circle.getPosition());
        // The text holds the first eight characters of the latitude's string form, e.g. 6.2901234
        // shows as 6.290123.
        assertEquals(String.valueOf(centro.latitude).substring(0, 8), texto(activity, R.id.txtlatitud));

        // un toque muestra las coordenadas del punto tocado, al norte y oeste del centro
        tocar(vista, MotionEvent.ACTION_DOWN, 10, 10, 1000);
        // A down and an up at one point 50 ms apart, with no move, is a tap. (10,10) lies up and
        // left of the view's centre, hence the point is north and west of the target.
        tocar(vista, MotionEvent.ACTION_UP, 10, 10, 1050);
        Pruebas.inactivo();
        assertTrue(Double.parseDouble(texto(activity, R.id.txtlatitud)) > centro.latitude);
        assertTrue(Double.parseDouble(texto(activity, R.id.txtlongitud)) < centro.longitude);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void losIconosLlenanElTamanoDeSuMarcador() throws Exception {
        // NATIVE graphics mode gives Bitmaps real pixels for getPixel to read.
        MapFragment fragment = Pruebas.mapa(Pruebas.menu());
        Field icono = Marker.class.getDeclaredField("icon");
        Field imagen = BitmapDescriptor.class.getDeclaredField("bitmap");
        icono.setAccessible(true);
        imagen.setAccessible(true);
        int conIcono = 0;
        for (Marker marcador : fragment.map.getMarkers()) {
            Object descriptor = icono.get(marcador);
            Bitmap bitmap = descriptor == null ? null : (Bitmap) imagen.get(descriptor);
            // Markers without a bitmap are skipped. Each other marker's icon must be fully opaque
            // at three quarters of its width and height, e.g. pixel (48,48) of a 64 by 64 icon.
            if (bitmap != null) {
                conIcono++;
                // el icono llega hasta el último cuarto del marcador
                assertEquals(255, Color.alpha(bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4)));
            }
        }
        assertEquals(5, conIcono);
    }

    static String texto(MenuActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The down time is the current uptime and the event time adds despues to it, so the later
     * steps of a gesture carry later times.
     */
    private static void tocar(View vista, int accion, float x, float y, long despues) {
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t + despues, accion, x, y, 0));
    }
}
