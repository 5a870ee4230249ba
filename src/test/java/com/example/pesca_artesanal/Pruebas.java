package com.example.pesca_artesanal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupMenu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.function.BooleanSupplier;

/** Steps that the job tests share: a signed-in user, the menu, the map's tools, waiting for a server. */
final class Pruebas {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user signed in as the login stores it, with location granted. */
    static void sesion() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app().getSharedPreferences("sesion", Context.MODE_PRIVATE).edit()
                .putString("id", "7").putString("nombre", "Carmen Angulo").commit();
    }

    /** MenuActivity as MainActivity opens it, with extra keys such as "actividad". */
    static MenuActivity menu(String... extras) {
        sesion();
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        bundle.putString("nombre", "Carmen Angulo");
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        Intent intent = new Intent(app(), MenuActivity.class).putExtras(bundle);
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        inactivo();
        return activity;
    }

    static MapFragment mapa(MenuActivity activity) {
        return (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment2);
    }

    /** The toolbar's tools button, then an item of its popup. */
    static void herramienta(MenuActivity activity, int item) {
        activity.findViewById(R.id.menu_share_toolbar).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        inactivo();
    }

    static void inactivo() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's tasks until the condition holds, as answers come from a server. */
    static void esperar(BooleanSupplier listo) {
        long fin = System.currentTimeMillis() + 20_000;
        while (!listo.getAsBoolean() && System.currentTimeMillis() < fin) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(200);
            inactivo();
        }
    }
}
