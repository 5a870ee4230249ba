/*
 * Drives the map tools of MenuActivity under Robolectric: point info, point registration,
 * tracking, distance measuring and the distance formula. Each test opens the menu through Pruebas,
 * selects a tool, clicks what a user would, and then checks the fragment's fields, the latest
 * toast or the SQLite rows. Tracking depends on the paused main looper: idleFor moves its clock
 * forward so the fragment's one-second runnable fires a set number of times.
 */
package com.example.pesca_artesanal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.example.pesca_artesanal.base.Utiles;
import com.example.pesca_artesanal.controllers.RegistroDB;
import com.example.pesca_artesanal.models.Registro;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HerramientasTest {

    /**
     * Delegates to MapaTest.texto, so every text assertion here reads a view by id the same way.
     */
    private static String texto(MenuActivity activity, int id) {
        return MapaTest.texto(activity, id);
    }

    /**
     * Presses BUTTON_POSITIVE or BUTTON_NEGATIVE on the most recent dialog, which must be an
     * androidx AlertDialog or the cast throws.
     */
    private static void botonDelDialogo(int boton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
        Pruebas.inactivo();
    }

    @Test
    public void infoDelPuntoMuestraLosValoresDelOceano() {
        MenuActivity activity = Pruebas.menu();
        Pruebas.herramienta(activity, R.id.infopto);
        // With the info tool active, btnSearch starts the lookup. Its five texts fill
        // asynchronously, so the wait covers all of them before any exact value is compared.
        activity.findViewById(R.id.btnSearch).performClick();
        Pruebas.esperar(() -> !texto(activity, R.id.textParFisico1).isEmpty()
                && !texto(activity, R.id.textParFisico2).isEmpty() && !texto(activity, R.id.textParFisico3).isEmpty()
                && !texto(activity, R.id.textParBioquimicos1).isEmpty()
                && !texto(activity, R.id.textParBioquimicos2).isEmpty());
        // el marcador está en 6.316 N, -77.5: el nodo 6 N, -77 de la malla del servidor
        assertEquals("Temperatura: 28.1 °C", texto(activity, R.id.textParFisico1));
        assertEquals("Salinidad: 30.6 PSU", texto(activity, R.id.textParFisico2));
        assertEquals("Corriente: 0.33 m/s", texto(activity, R.id.textParFisico3));
        assertEquals("Clorofila: 0.79 mg/m³", texto(activity, R.id.textParBioquimicos1));
        assertEquals("Producción primaria: 720 mg C/m³/día", texto(activity, R.id.textParBioquimicos2));
        assertTrue(activity.findViewById(R.id.linearLayout6).isShown());
    }

    /**
     * Clicks btnSearch to open the registration dialog, sets the tipo and especie selections,
     * types cantidad and descripcion, then presses the positive button. Position 0 in either
     * selector is the unchosen entry that validation rejects.
     */
    private static MapFragment formulario(MenuActivity activity, int tipo, int especie, String cantidad, String descripcion) {
        MapFragment fragment = Pruebas.mapa(activity);
        activity.findViewById(R.id.btnSearch).performClick();
        Pruebas.inactivo();
        fragment.tipo.setSelection(tipo);
        fragment.especie.setSelection(especie);
        Pruebas.inactivo();
        fragment.cantidad.setText(cantidad);
        fragment.descripcion.setText(descripcion);
        botonDelDialogo(DialogInterface.BUTTON_POSITIVE);
        return fragment;
    }

    @Test
    public void registrarGuardaElPuntoEnSqlite() {
        MenuActivity activity = Pruebas.menu();
        Pruebas.herramienta(activity, R.id.registrar);
        // tipo 2 "Captura", especie 1 "Pargo rojo"
        MapFragment fragment = formulario(activity, 2, 1, "12", "Pargo en la bocana");
        assertEquals("Guardando punto", ShadowToast.getTextOfLatestToast());

        // Opens the file the app writes, zppBD.db at version 1, and lists every row, so a size of
        // 1 proves exactly one insert.
        List<Registro> registros = new RegistroDB(activity, "zppBD.db", null, 1).lista();
        assertEquals(1, registros.size());
        Registro r = registros.get(0);
        assertEquals("Pargo en la bocana", r.getDescripcion());
        assertEquals(2, r.getType());
        assertEquals(1, r.getEspecie());
        assertEquals(12.0, r.getCantidad(), 0);
        // User 7 comes from the session, since no form step sets it.
        assertEquals(7, r.getUser());
        // Delta 0 means the row holds the marker's coordinates unchanged, with no rounding.
        assertEquals(fragment.markerInsert.getPosition().latitude, r.getLat(), 0);
        assertEquals(fragment.markerInsert.getPosition().longitude, r.getLng(), 0);
        // The stored date is fragment.date.toString(), so the expected value is rebuilt from the
        // same object.
        assertEquals(fragment.date.toString(), r.getDate());
    }

    @Test
    public void elFormularioDicePorQueNoGuarda() {
        MenuActivity activity = Pruebas.menu();
        Pruebas.herramienta(activity, R.id.registrar);
        formulario(activity, 0, 0, "", "algo");
        // With tipo 0 only the type message appears, even though cantidad is empty. With tipo 2,
        // empty cantidad and especie 0, two messages are joined after the same prefix, in that
        // order.
        assertEquals("Guardado Incorrecto: - Debe de seleccionar un tipo de registro. ", ShadowToast.getTextOfLatestToast());
        formulario(activity, 2, 0, "", "algo");
        assertEquals("Guardado Incorrecto: - Campo cantidad viene vacio.- Debe de seleccionar una especie.",
                ShadowToast.getTextOfLatestToast());
        // otro tipo no pide cantidad ni especie, sí descripción
        formulario(activity, 1, 0, "", "");
        assertEquals("Guardado Incorrecto: - Campo descripción viene vacio.", ShadowToast.getTextOfLatestToast());
        assertTrue(new RegistroDB(activity, "zppBD.db", null, 1).lista().isEmpty());
    }

    /**
     * Fakes a GPS fix with 5 m accuracy through Robolectric's LocationManager shadow, enabling the
     * provider before the location is simulated. It is static and package-private so
     * MapActivityTest can reuse it.
     */
    static void ubicacion(Context context, double lat, double lng) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    @Test
    public void trackingAgregaLaUbicacionCadaSegundoYAlFinalizarGuardaLaLinea() {
        MenuActivity activity = Pruebas.menu();
        MapFragment fragment = Pruebas.mapa(activity);
        // The fix exists before tracking starts, so the first tick already has a position to
        // append.
        ubicacion(activity, 1.80, -78.76);
        Pruebas.herramienta(activity, R.id.tracking);
        botonDelDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Iniciando Tracking", ShadowToast.getTextOfLatestToast());
        // Advancing the looper by one second runs the tracking runnable once, so the line then
        // holds exactly the first fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(new LatLng(1.80, -78.76)), fragment.Polyline_tracking.getPoints());
        ubicacion(activity, 1.82, -78.79);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<LatLng> recorrido = List.of(new LatLng(1.80, -78.76), new LatLng(1.82, -78.79));
        assertEquals(recorrido, fragment.Polyline_tracking.getPoints());
        // The live line is also added to the map, not just kept in the field.
        assertTrue(fragment.map.getPolylines().contains(fragment.Polyline_tracking));

        Pruebas.herramienta(activity, R.id.tracking);
        botonDelDialogo(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Finalizando Tracking", ShadowToast.getTextOfLatestToast());
        // Ending copies the route into fragment.line as one polyline with the same two points.
        assertEquals(1, fragment.line.size());
        assertEquals(recorrido, fragment.line.get(0).getPoints());
        // Three idle seconds with no new points show that the runnable no longer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(recorrido, fragment.Polyline_tracking.getPoints());
    }

    /**
     * Starts tracking twice. It then checks that ending keeps the live line unchanged and that
     * leaving the map clears the pending callback.
     */
    @Test
    public void trackingIniciadoDosVecesSeDetieneAlFinalizarYAlDejarElMapa() {
        MenuActivity activity = Pruebas.menu();
        MapFragment fragment = Pruebas.mapa(activity);
        ubicacion(activity, 1.80, -78.76);
        for (int i = 0; i < 2; i++) {
            Pruebas.herramienta(activity, R.id.tracking);
            botonDelDialogo(DialogInterface.BUTTON_POSITIVE);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Pruebas.herramienta(activity, R.id.tracking);
        botonDelDialogo(DialogInterface.BUTTON_NEGATIVE);
        // Kept to compare identity: assertSame fails if anything assigns a new Polyline to the
        // field afterwards.
        Polyline linea = fragment.Polyline_tracking;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(linea, fragment.Polyline_tracking);

        Pruebas.herramienta(activity, R.id.tracking);
        botonDelDialogo(DialogInterface.BUTTON_POSITIVE);
        // Navigates to registro while tracking runs, so the fragment leaves the screen with a
        // callback pending.
        ZppTest.navegar(activity, R.id.registro);
        assertFalse(fragment.handler.hasCallbacks(fragment.runnable));
    }

    @Test
    public void distanciaSigueLaCamaraSumaLosTramosYSeBorra() {
        MenuActivity activity = Pruebas.menu();
        MapFragment fragment = Pruebas.mapa(activity);
        Pruebas.herramienta(activity, R.id.meassure);
        // el primer punto sigue a la cámara hasta que se agrega otro
        LatLng a = new LatLng(6.0161234, -77.5012345);
        LatLng b = new LatLng(6.0161234, -77.0161234);
        LatLng c = new LatLng(5.7012345, -77.0161234);
        fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(a, 6));
        // A single point following the camera at a measures a to a, which prints as 0.0 kms.
        assertEquals("0.0 kms", texto(activity, R.id.textDistancia1));
        // addMarket fixes the current point at a and adds a new last point that follows the camera
        // to b.
        activity.findViewById(R.id.addMarket).performClick();
        fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(b, 6));
        // The expected text uses the same getDistance call and default double formatting, so the
        // display adds no rounding of its own.
        assertEquals(fragment.getDistance(a, b) + " kms", texto(activity, R.id.textDistancia1));
        activity.findViewById(R.id.addMarket).performClick();
        fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(c, 6));
        // Total of segment a to b plus segment b to c, compared as exact text.
        double total = fragment.getDistance(a, b) + fragment.getDistance(b, c);
        assertEquals(total + " kms", texto(activity, R.id.textDistancia1));
        assertEquals(List.of(a, b, c), fragment.Polyline_meassure.getPoints());

        // terminar congela la medida: la cámara ya no la cambia
        activity.findViewById(R.id.dataRemoveUno).performClick();
        fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(5.5012345, -77.9012345), 6));
        assertEquals(total + " kms", texto(activity, R.id.textDistancia1));
        assertEquals(3, fragment.Polyline_meassureEnd.getPoints().size());

        // addDelete resets the tool. The text becomes 0 kms, with no decimal unlike the computed
        // 0.0, the point list empties, the frozen line leaves the map and linearLayout3 hides.
        activity.findViewById(R.id.addDelete).performClick();
        assertEquals("0 kms", texto(activity, R.id.textDistancia1));
        assertTrue(fragment.pointsMeassure.isEmpty());
        assertFalse(fragment.map.getPolylines().contains(fragment.Polyline_meassureEnd));
        assertFalse(activity.findViewById(R.id.linearLayout3).isShown());
    }

    @Test
    public void getDistanceEsHaversineEnKilometros() {
        MapFragment fragment = new MapFragment();
        // un grado de meridiano, y un grado de ecuador
        assertEquals(111.2, fragment.getDistance(new LatLng(1, -78), new LatLng(2, -78)), 0.01);
        assertEquals(111.2, fragment.getDistance(new LatLng(0, -78), new LatLng(0, -77)), 0.01);
        // a 60 grados de latitud un grado de paralelo mide la mitad
        assertEquals(55.6, fragment.getDistance(new LatLng(60, 10), new LatLng(60, 11)), 0.1);
        assertEquals(0.0, fragment.getDistance(new LatLng(5, -77), new LatLng(5, -77)), 0);
    }
}
