/*
 * Covers what MainActivity does on start, which it decides during setup from the location
 * permission and the sesion preferences holding id and nombre. Each test grants or withholds the
 * permission and seeds sesion with commit, so the values are written before buildActivity runs.
 * With both, the menu opens and the launcher finishes. With the permission but no session, the
 * login form stays. Without the permission, the session is erased and the permission is requested.
 */
package com.example.pesca_artesanal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void sinSesionMuestraElFormulario() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The progress bar starts hidden; it shows only while a login request runs, as LoginTest
        // checks.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertTrue(activity.findViewById(R.id.jvv_input).isShown());
    }

    @Test
    public void conSesionAbreElMenu() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSharedPreferences("sesion", Context.MODE_PRIVATE).edit()
                .putString("id", "7").putString("nombre", "Carmen").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent siguiente = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), siguiente.getComponent().getClassName());
        // The expected toast is the greeting plus a trailing space, with no name after it.
        assertEquals("Bienvenido ", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sinPermisoDeUbicacionBorraLaSesionYLoPide() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sesion", Context.MODE_PRIVATE).edit()
                .putString("id", "7").putString("nombre", "Carmen").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The denied permission clears every key in sesion, not just id.
        assertTrue(app.getSharedPreferences("sesion", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // lo único que se abre es la petición del permiso, no el menú
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // The permission request was the only start, so the queue is now empty and the menu never
        // opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.jvv_input).isShown());
    }
}
