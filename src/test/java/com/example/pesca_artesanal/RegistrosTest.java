/*
 * Exercises the local records end to end. It covers the RegistroDB table, the two records lists (a
 * fragment in the menu and a standalone activity), and the edit form GestionRegistroActivity with
 * its save, update, delete and sync buttons. Records are written straight into the database with
 * guardado. They are then reached the way a user reaches them, by tapping their row in a list, so
 * the form receives the intent the list builds. Results are read back from toasts, from the
 * database and from the next started activity.
 */
package com.example.pesca_artesanal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.pesca_artesanal.controllers.RegistroDB;
import com.example.pesca_artesanal.models.Registro;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegistrosTest {

    /**
     * Every call opens a new helper on the same database file, so writes made through one are seen
     * through the next. Robolectric gives each test a fresh application, which is why the last
     * test can expect an empty table.
     */
    private static RegistroDB db() {
        return new RegistroDB(Pruebas.app(), "zppBD.db", null, 1);
    }

    private static Registro guardado(int type, String descripcion) {
        // Type 2 is stored with species 3 and amount 25.0, and every other type with 0 for both.
        // The user id 7 matches the one Pruebas.sesion stores.
        db().agregar(new Registro(0, descripcion, type, 7, "2026-12-17", type == 2 ? 3 : 0,
                type == 2 ? 25.0 : 0.0, 1.81, -78.77, ""));
        List<Registro> lista = db().lista();
        // The list returns rows in insertion order, so the last one is the record just added, now
        // carrying the id the database gave it.
        return lista.get(lista.size() - 1);
    }

    /** The extras that the records lists hand to GestionRegistroActivity. */
    private static Intent paraGestion(Intent abierta) {
        // Fails unless the intent targets the edit form. The intent is handed back unchanged so
        // calls can chain.
        assertEquals(GestionRegistroActivity.class.getName(), abierta.getComponent().getClassName());
        return abierta;
    }

    private static GestionRegistroActivity gestion(Intent intent) {
        return Robolectric.buildActivity(GestionRegistroActivity.class, intent).setup().get();
    }

    private static void tocarFila(ListView lista, int fila) {
        lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
    }

    @Test
    public void elListadoDelMenuMuestraLosRegistrosYAbreElElegido() {
        guardado(1, "Avistamiento de delfines");
        Registro captura = guardado(2, "Sierra en el Morro");
        MenuActivity activity = Pruebas.menu("actividad", "listado");
        ListView lista = activity.findViewById(R.id.listaRegistros);
        assertEquals(2, lista.getAdapter().getCount());
        TextView fila = lista.getAdapter().getView(1, null, lista).findViewById(R.id.textView);
        assertEquals("Sierra en el Morro", fila.getText().toString());

        tocarFila(lista, 1);
        Intent abierta = paraGestion(shadowOf(activity).getNextStartedActivity());
        assertEquals(captura.getId(), abierta.getIntExtra("id", 0));
        // The list copies the record's fields into extras, and the amount travels as a double.
        assertEquals(25.0, abierta.getDoubleExtra("cantidad", 0), 0);
    }

    @Test
    public void elListadoComoActividadAbreElRegistroElegido() {
        Registro registro = guardado(1, "Boya a la deriva");
        ListadoRegistroActivity activity = Robolectric.buildActivity(ListadoRegistroActivity.class).setup().get();
        ListView lista = activity.findViewById(R.id.listaRegistros);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Boya a la deriva", lista.getAdapter().getItem(0));
        tocarFila(lista, 0);
        assertEquals(registro.getId(), paraGestion(shadowOf(activity).getNextStartedActivity()).getIntExtra("id", 0));
    }

    /** GestionRegistroActivity's intent, as a tap on the record in the records list gives it. */
    private static Intent abrir(Registro r) {
        // A row is tapped only where the id at that position of db().lista() matches, which relies
        // on the list showing records in the same order. If no row matches, nothing is started and
        // paraGestion receives null.
        ListadoRegistroActivity listado = Robolectric.buildActivity(ListadoRegistroActivity.class).setup().get();
        List<Registro> registros = db().lista();
        for (int fila = 0; fila < registros.size(); fila++) {
            if (registros.get(fila).getId() == r.getId()) {
                tocarFila(listado.findViewById(R.id.listaRegistros), fila);
            }
        }
        return paraGestion(shadowOf(listado).getNextStartedActivity());
    }

    @Test
    public void gestionLlenaElFormularioYActualizaElRegistro() {
        Registro registro = guardado(2, "Sierra en el Morro");
        GestionRegistroActivity activity = gestion(abrir(registro));
        assertEquals("Sierra en el Morro", ((EditText) activity.findViewById(R.id.descripcion)).getText().toString());
        assertEquals("25.0", ((EditText) activity.findViewById(R.id.cantidad)).getText().toString());
        assertEquals("Captura", ((Spinner) activity.findViewById(R.id.tipo)).getSelectedItem());
        // Species 3, which guardado sets for type 2, shows as this spinner entry.
        assertEquals("Sierra (Scomberomorus sierra)", ((Spinner) activity.findViewById(R.id.especie)).getSelectedItem());

        ((EditText) activity.findViewById(R.id.descripcion)).setText("Sierra y pargo");
        ((EditText) activity.findViewById(R.id.cantidad)).setText("40");
        // Update writes the edited fields onto the same id, so the count stays at 1. The form then
        // reopens the menu on its list.
        activity.findViewById(R.id.ges_btnactualizar).performClick();
        assertEquals("Actualizado Existente OK", ShadowToast.getTextOfLatestToast());
        Registro cambiado = db().elemento(registro.getId());
        assertEquals("Sierra y pargo", cambiado.getDescripcion());
        assertEquals(40.0, cambiado.getCantidad(), 0);
        assertEquals(1, db().lista().size());
        Intent listado = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), listado.getComponent().getClassName());
        assertEquals("listado", listado.getStringExtra("actividad"));
    }

    @Test
    public void gestionGuardaUnoNuevoYBorraSoloUnoExistente() {
        Registro registro = guardado(2, "Sierra en el Morro");
        // Overriding the id extra with 0 makes the form treat the data as a new record: delete is
        // refused, and save inserts a second row.
        Intent nuevo = abrir(registro).putExtra("id", 0);
        GestionRegistroActivity activity = gestion(nuevo);
        ((EditText) activity.findViewById(R.id.cantidad)).setText("5");
        ((EditText) activity.findViewById(R.id.descripcion)).setText("Corvina");
        activity.findViewById(R.id.ges_btnborrar).performClick();
        assertEquals("No es posible borrar", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ges_btnguardar).performClick();
        assertEquals("Guardado Nuevo OK", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db().lista().size());

        // Reopened from its row, the original record can be deleted, which leaves only the new
        // one.
        activity = gestion(abrir(registro));
        activity.findViewById(R.id.ges_btnborrar).performClick();
        assertEquals("Se borro el registro", ShadowToast.getTextOfLatestToast());
        assertNull(db().elemento(registro.getId()));
        assertEquals(1, db().lista().size());
    }

    @Test
    public void sincronizarEnviaLaCapturaYLosDemasTiposAlServidor() {
        GestionRegistroActivity activity = gestion(abrir(guardado(2, "Sierra en el Morro")));
        activity.findViewById(R.id.ges_btnSincronizar).performClick();
        // esperar runs the main looper until the toast starts with listo, or until 20 seconds
        // pass, since the answer comes over the network.
        Pruebas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("listo"));
        // A type 2 record is reported under punto, with the new id as digits and the description.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .matches("listo registro \\d+ guardado \\(punto, Sierra en el Morro\\)"));

        activity = gestion(abrir(guardado(1, "Avistamiento de delfines")));
        activity.findViewById(R.id.ges_btnSincronizar).performClick();
        // The previous toast already starts with listo, so this wait looks for puntodos, which
        // only the second record's reply contains.
        Pruebas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("puntodos"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .matches("listo registro \\d+ guardado \\(puntodos, Avistamiento de delfines\\)"));
    }

    @Test
    public void actualizarConLaCantidadVacia() {
        Registro registro = guardado(2, "Sierra en el Morro");
        GestionRegistroActivity activity = gestion(abrir(registro));
        ((EditText) activity.findViewById(R.id.cantidad)).setText("");
        // An empty amount field is stored as 0.0.
        activity.findViewById(R.id.ges_btnactualizar).performClick();
        assertEquals("Actualizado Existente OK", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, db().elemento(registro.getId()).getCantidad(), 0);
    }

    @Test
    public void sincronizarEnviaLoEditadoYAvisaSiElServidorFalla() throws Exception {
        GestionRegistroActivity activity = gestion(abrir(guardado(1, "Avistamiento de delfines")));
        // ahora es una captura: tipo 2 "Captura", especie 1 "Pargo rojo"
        ((Spinner) activity.findViewById(R.id.tipo)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.especie)).setSelection(1);
        ((EditText) activity.findViewById(R.id.cantidad)).setText("8");
        ((EditText) activity.findViewById(R.id.descripcion)).setText("Pargo en la bocana");
        // Sync sends what the form shows, not what is stored: type and species come from the
        // spinners just changed, and the amount 8 comes from the text field.
        activity.findViewById(R.id.ges_btnSincronizar).performClick();
        Pruebas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("listo"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .matches("listo registro \\d+ guardado \\(punto, Pargo en la bocana\\)"));
        // The last line of this file holds the JSON of the latest request received: lot holds the
        // amount 8, and fkidspecie holds the species chosen.
        List<String> recibidos = Files.readAllLines(Path.of("target/stubs/registros.jsonl"));
        JSONObject recibido = new JSONObject(recibidos.get(recibidos.size() - 1));
        assertEquals(8.0, recibido.getDouble("lot"), 0);
        assertEquals(1, recibido.getInt("fkidspecie"));

        // Inside conServidorQueResponde every request is answered with a bare 500 status, so the
        // same button must show the error toast with that code. The default proxy is restored
        // afterwards.
        Pruebas.conServidorQueResponde(Pruebas.ERROR_500, () -> {
            activity.findViewById(R.id.ges_btnSincronizar).performClick();
            Pruebas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error"));
            assertEquals("Error found is : 500", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void registroDBAgregaListaBuscaActualizaYBorra() {
        RegistroDB db = db();
        assertTrue(db.lista().isEmpty());
        // The two rows differ in every field, so each getter checked below shows that its own
        // column is stored and read back.
        db.agregar(new Registro(0, "uno", 1, 7, "2026-12-16", 0, 0, 1.8, -78.7, ""));
        db.agregar(new Registro(0, "dos", 2, 7, "2026-12-17", 4, 3.5, 1.9, -78.8, "{}"));
        List<Registro> lista = db.lista();
        assertEquals(2, lista.size());
        assertEquals("uno", lista.get(0).getDescripcion());
        Registro dos = db.elemento(lista.get(1).getId());
        assertEquals("dos", dos.getDescripcion());
        assertEquals(4, dos.getEspecie());
        assertEquals(3.5, dos.getCantidad(), 0);
        assertEquals(-78.8, dos.getLng(), 0);
        assertEquals("{}", dos.getGeojson());

        // The id inside the new Registro is not used: actualizar keeps the given id, and elemento
        // by description finds that same row.
        db.actualizar(dos.getId(), new Registro(0, "dos bis", 2, 7, "2026-12-17", 5, 1, 1.9, -78.8, ""));
        assertEquals("dos bis", db.elemento(dos.getId()).getDescripcion());
        assertEquals(dos.getId(), db.elemento("dos bis").getId());
        assertEquals("uno", db.elemento(lista.get(0).getId()).getDescripcion());
        // Deleting one row leaves the other. An unknown id, such as 999, gives null.
        db.borrar(lista.get(0).getId());
        assertNull(db.elemento(lista.get(0).getId()));
        assertEquals(1, db.lista().size());
        assertNull(db.elemento(999));
        db.borrar(dos.getId());
        assertTrue(db.lista().isEmpty());
    }
}
