/*
 * Covers downloading the day's GeoPackage from the menu and showing one zone layer of it on the
 * map. descargar is the shared step: it grants storage, picks the download option, waits for the
 * latest dialog to close, and returns the expected file whether or not it was written. Later tests
 * build on that file. conServidorQueResponde swaps the server's answer for a broken one.
 */
package com.example.pesca_artesanal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.example.pesca_artesanal.base.Utiles;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ZppTest {

    static void navegar(MenuActivity activity, int item) {
        NavigationView navegacion = activity.findViewById(R.id.navigationView);
        MenuItem opcion = navegacion.getMenu().findItem(item);
        // The listener is called directly instead of clicking the drawer, and the queued work is
        // then run.
        activity.onNavigationItemSelected(opcion);
        Pruebas.inactivo();
    }

    static File descargar(MenuActivity activity) {
        shadowOf(Pruebas.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        navegar(activity, R.id.descarga);
        // The expected name is the Bogota date plus .gpkg, in the app's external files folder.
        File archivo = new File(activity.getExternalFilesDir(null),
                Utiles.obtenerFechaActual("America/Bogota", 0) + ".gpkg");
        // Waits up to 20 seconds for the latest dialog to close, which marks the end of the
        // download, successful or not.
        Pruebas.esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        return archivo;
    }

    @Test
    public void descargaLaZppDelDia() {
        MenuActivity activity = Pruebas.menu();
        File archivo = descargar(activity);
        assertTrue(archivo.length() > 0);
    }

    @Test
    public void unaDescargaCortadaLoDiceYNoDejaElArchivoAMedias() throws Exception {
        MenuActivity activity = Pruebas.menu();
        // In chunked encoding 400 is hex for 1024. The first chunk is complete, but the second
        // promises 1024 bytes and sends only two before the connection closes, so the download
        // breaks midway.
        String cortada = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n" + "x".repeat(1024) + "\r\n400\r\nxx";
        Pruebas.conServidorQueResponde(cortada, () -> {
            assertFalse(descargar(activity).exists());
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error found is : "));
        });
    }

    @Test
    public void sinPermisoDeAlmacenamientoLoPide() {
        MenuActivity activity = Pruebas.menu();
        navegar(activity, R.id.descarga);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing is written while the permission request is still pending.
        assertFalse(activity.getExternalFilesDir(null).list().length > 0);
    }

    @Test
    public void consultarMuestraLaCapaDelDiaYDelGrupo() {
        MenuActivity activity = Pruebas.menu();
        descargar(activity);
        MapFragment fragment = Pruebas.mapa(activity);

        activity.findViewById(R.id.menu_gallery_toolbar2).performClick();
        Pruebas.inactivo();
        // The button opens a dialog whose positive button applies the spinner's choice.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sierra es del grupo 2
        fragment.zpp.setSelection(2);
        Pruebas.inactivo();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.inactivo();

        // The table name is the Bogota date without dashes, plus _zpp and the group number.
        String tabla = Utiles.obtenerFechaActual("America/Bogota", 0).replace("-", "") + "_zpp2";
        assertEquals("Seleccionada zpp " + tabla, ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.map.getTileOverlays().contains(fragment.zppOverlay));
        assertEquals(-2f, fragment.zppOverlay.getZIndex(), 0f);
        assertEquals(new LatLng(5.32, -78.37), fragment.map.getCameraPosition().target);
        // la zona del grupo 2 (2.3 N, -79.7) cae en la tesela 35, 63 del zoom 7
        Tile tile = fragment.zppOverlay.getTileProvider().getTile(35, 63, 7);
        // The provider must return real tile data, not its NO_TILE answer.
        assertNotNull(tile);
        assertNotSame(TileProvider.NO_TILE, tile);
        assertTrue(tile.data.length > 0);
    }

    @Test
    public void unaCapaQueFaltaOSinGeoPackageDaSuAviso() {
        MapFragment fragment = Pruebas.mapa(Pruebas.menu());
        // With no day's file downloaded, the folder message is shown.
        fragment.mostrarZpp("20000101_zpp1");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("La Carpeta no se encuentra disponible"));

        MenuActivity activity = Pruebas.menu();
        descargar(activity);
        fragment = Pruebas.mapa(activity);
        fragment.modalDos(null);
        // With the file present and modalDos run, a table the file lacks gives the layer message
        // instead.
        fragment.mostrarZpp("20000101_zpp1");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("La capa no se encuentra disponible"));
    }
}
