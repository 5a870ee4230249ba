/*
 * Checks MapActivity end to end, along with the URLs WMSTileProvider builds. boton finds buttons
 * by label, so clicks go through the views a user sees, dialogs included. The first test walks the
 * heatmap, a tap, the tracking dialog, the popup menu, the WMS overlay and closing. The second
 * runs the double-start tracking case through the activity lifecycle, and the last traces tile
 * boxes in Web Mercator.
 */
package com.example.pesca_artesanal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.pesca_artesanal.wms.WMSTileProvider;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.heatmaps.HeatmapTileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Searches depth first, in child order, for a Button whose text equals the label ignoring
     * case. It returns the first match or null, and a null makes the caller's performClick throw.
     */
    private static Button boton(View v, String texto) {
        if (v instanceof Button && ((Button) v).getText().toString().equalsIgnoreCase(texto)) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void elMapaDeCalorYSusBotones() {
        // Pruebas.sesion runs before the activity is built, so any session check during setup
        // already sees it.
        Pruebas.sesion();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        Pruebas.inactivo();
        List<TileOverlay> capas = activity.mMap.getTileOverlays();
        // Only the heatmap overlay exists at start, which makes the WMS overlay added later index
        // 1.
        assertEquals(1, capas.size());
        assertTrue(capas.get(0).getTileProvider() instanceof HeatmapTileProvider);

        // un toque en el mapa muestra sus coordenadas
        View mapa = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        // A down and an up at pixel (5, 5), 40 ms apart, make a tap.
        long t = SystemClock.uptimeMillis();
        mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        mapa.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        String latitud = ((TextView) activity.findViewById(R.id.txtlatitud)).getText().toString();
        // The latitude text must be exactly six characters and parse to a positive number; the
        // text itself is the failure message.
        assertTrue(latitud, latitud.length() == 6 && Double.parseDouble(latitud) > 0);

        View raiz = activity.getWindow().getDecorView();
        boton(raiz, "Tracking").performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        dialogo.dismiss();

        boton(raiz, "Menú").performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu has six items, and its listener is called directly with the info item rather
        // than through a touch.
        assertEquals(6, popup.getMenu().size());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.info));
        assertEquals("Acerca de", ShadowToast.getTextOfLatestToast());

        boton(raiz, "WMS").performClick();
        assertEquals("Wms Service", ShadowToast.getTextOfLatestToast());
        TileProvider wms = activity.mMap.getTileOverlays().get(1).getTileProvider();
        assertTrue(wms instanceof WMSTileProvider);
        // sin URL de servicio no hay teselas
        assertSame(TileProvider.NO_TILE, wms.getTile(0, 0, 0));

        boton(raiz, "Cerrar").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void elTrackingIniciadoDosVecesSeDetieneAlCancelarYAlCerrar() {
        Pruebas.sesion();
        HerramientasTest.ubicacion(Pruebas.app(), 1.801234, -78.761234);
        ActivityController<MapActivity> pantalla = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = pantalla.get();
        View raiz = activity.getWindow().getDecorView();
        // Tracking is confirmed twice and then cancelled, with one simulated second after each
        // choice.
        for (String opcion : new String[]{"Ok", "Ok", "Cancel"}) {
            boton(raiz, "Tracking").performClick();
            // Option buttons are searched in the latest dialog's own window, not the activity's.
            boton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), opcion).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Polyline linea = activity.Polyline_tracking;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(linea, activity.Polyline_tracking);

        boton(raiz, "Tracking").performClick();
        boton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok").performClick();
        Pruebas.inactivo();
        // Tracking is running when the activity is paused, stopped and destroyed, and the handler
        // must then hold no pending runnable.
        pantalla.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.runnable));
    }

    @Test
    public void laTeselaWmsPideGetMapConSuCajaWebMercator() {
        WMSTileProvider wms = new WMSTileProvider(256, 256, "https://nrt.cmems-du.eu/thredds/wms/x", "thetao");
        String url = wms.getTileUrl(0, 0, 0).toString();
        assertTrue(url, url.startsWith("https://nrt.cmems-du.eu/thredds/wms/x?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap"
                + "&LAYERS=thetao&STYLES=&SRS=EPSG:3857"));
        // At zoom 0, tamano = 2·ORIGEN/1, so tile 0,0 spans -ORIGEN to ORIGEN on both axes,
        // printed with six decimals by %f under Locale.US. At zoom 1, tamano = ORIGEN, so x = 1, y
        // = 0 gives minx 0, miny ORIGEN − ORIGEN = 0, and maxx and maxy ORIGEN.
        assertTrue(url, url.endsWith("&BBOX=-20037508.342789,-20037508.342789,20037508.342789,20037508.342789"));
        // zoom 1, columna 1, fila 0: el cuarto noreste del mundo
        assertTrue(wms.getTileUrl(1, 0, 1).toString().endsWith("&BBOX=0.000000,0.000000,20037508.342789,20037508.342789"));
        // An empty base URL makes a string starting with ?, which new URL rejects for lacking a
        // protocol. getTileUrl then returns null, the case that gave NO_TILE in the activity test.
        assertNull(new WMSTileProvider(256, 256, "", "thetao").getTileUrl(0, 0, 0));
    }
}
