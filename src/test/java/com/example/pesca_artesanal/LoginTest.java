/*
 * Logs in through MainActivity's form and covers three outcomes: accepted credentials, rejected
 * ones and a request that fails. ingresar grants the location permission, fills the user and
 * password fields and clicks the form's button. It asserts the progress bar shows at once, then
 * waits for it to hide, which marks the end of the request. Each test then reads the latest toast,
 * the next started activity and, on success, the sesion preferences.
 */
package com.example.pesca_artesanal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private MainActivity ingresar(String usuario, String clave) {
        shadowOf(Pruebas.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.jvv_input)).setText(usuario);
        EditText pwd = activity.findViewById(R.id.pwd);
        pwd.setText(clave);
        // el botón del formulario, enlazado a login
        ((ViewGroup) pwd.getParent()).getChildAt(3).performClick();
        // This is asserted right after the click, so the click returns before any reply arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        Pruebas.esperar(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void conLaClaveCorrectaGuardaLaSesionYAbreElMenu() {
        MainActivity activity = ingresar("carmen", "tumaco2024");
        assertEquals("Bienvenido Carmen Angulo", ShadowToast.getTextOfLatestToast());
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // The menu gets id and nombre as string extras. The id is also persisted in sesion, the
        // key that InicioTest's reopen path reads.
        assertEquals("7", menu.getStringExtra("id"));
        assertEquals("Carmen Angulo", menu.getStringExtra("nombre"));
        assertEquals("7", Pruebas.app().getSharedPreferences("sesion", Context.MODE_PRIVATE).getString("id", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void conLaClaveErradaMuestraElMensajeDelServidor() {
        MainActivity activity = ingresar("carmen", "otra");
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sinConexionOSiElServidorFallaMuestraElError() throws Exception {
        // The JVM-wide default is saved so that finally can restore it for later tests.
        ProxySelector antes = ProxySelector.getDefault();
        // todo sale por un proxy que no existe: la conexión falla
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // select runs for every request, so each URI, whatever its host, goes to this one
                // proxy.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            MainActivity activity = ingresar("carmen", "tumaco2024");
            // Only the prefix is fixed, since the rest depends on the exception the connection
            // failure raises.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error found is : "));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            ProxySelector.setDefault(antes);
        }
        // Under Pruebas.conServidorQueResponde with ERROR_500, the toast shows just the status
        // code 500 after the same prefix.
        Pruebas.conServidorQueResponde(Pruebas.ERROR_500, () -> {
            MainActivity activity = ingresar("carmen", "tumaco2024");
            assertEquals("Error found is : 500", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        });
    }
}
