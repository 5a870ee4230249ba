/*
 * Checks the navigation drawer of the menu activity: the header's user line, its six options, the
 * fragment each option puts in the container, and that back does not leave the text screens.
 * Navigation goes through ZppTest.navegar. actual reads whatever fragment is in the container at
 * that moment.
 */
package com.example.pesca_artesanal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void elMenuMuestraElUsuarioSusOpcionesYEmpiezaEnElMapa() {
        MenuActivity activity = Pruebas.menu();
        NavigationView navegacion = activity.findViewById(R.id.navigationView);
        TextView usuario = navegacion.getHeaderView(0).findViewById(R.id.nombreUser);
        // The name after the fixed prefix comes from the session and extras that Pruebas.menu
        // stores.
        assertEquals("Usuario: Carmen Angulo", usuario.getText().toString());
        int[] opciones = {R.id.mapa, R.id.registro, R.id.descargo, R.id.info, R.id.creditos, R.id.descarga};
        // The size check together with the lookups shows the menu holds exactly these six items.
        assertEquals(opciones.length, navegacion.getMenu().size());
        for (int opcion : opciones) {
            assertTrue(navegacion.getMenu().findItem(opcion).isVisible());
        }
        assertTrue(Pruebas.mapa(activity) instanceof MapFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btns_toolbar2).getVisibility());

        ZppTest.navegar(activity, R.id.registro);
        assertTrue(actual(activity) instanceof ListadoRegistroFragment);
        // The toolbar buttons are shown only while the map is in the container.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btns_toolbar2).getVisibility());
        ZppTest.navegar(activity, R.id.mapa);
        assertTrue(actual(activity) instanceof MapFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btns_toolbar2).getVisibility());
    }

    @Test
    public void conActividadEmpiezaEnElListado() {
        // The extra actividad=listado makes the activity start on the records list instead of the
        // map.
        assertTrue(actual(Pruebas.menu("actividad", "listado")) instanceof ListadoRegistroFragment);
    }

    @Test
    public void lasPantallasDeTextoMuestranSuTextoEIgnoranAtras() {
        MenuActivity activity = Pruebas.menu();
        int[][] pantallas = {{R.id.descargo, R.id.textDisclaimer}, {R.id.info, R.id.textAbout},
                {R.id.creditos, R.id.textCredicts}};
        String[] titulos = {"Descargo de responsabilidades", "ACERCA DEL GEOVISOR", "Investigadores"};
        Class<?>[] clases = {DisclaimerFragment.class, AboutFragment.class, CreditsFragment.class};
        // The three arrays are parallel: entry i of each belongs to the same screen.
        for (int i = 0; i < pantallas.length; i++) {
            ZppTest.navegar(activity, pantallas[i][0]);
            assertEquals(clases[i], actual(activity).getClass());
            TextView texto = activity.findViewById(pantallas[i][1]);
            assertTrue(texto.getText().length() > 200);
            assertTrue(texto.getText().toString().contains(titulos[i]));
            assertTrue(texto.getMovementMethod() != null);
            activity.getOnBackPressedDispatcher().onBackPressed();
            // Back is swallowed on these screens: the activity does not finish, and the same
            // fragment stays.
            assertFalse(activity.isFinishing());
            assertEquals(clases[i], actual(activity).getClass());
        }
    }

    static Fragment actual(MenuActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment2);
    }
}
