/*
 * Lists the descriptions of all records in the local RegistroDB and opens GestionRegistroActivity
 * for the tapped one. Descriptions and ids are kept in two parallel lists in the same order, so a
 * row position gives the record's id. The record is reloaded by that id and all its fields are
 * passed as extras.
 */
package com.example.pesca_artesanal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.pesca_artesanal.controllers.RegistroDB;
import com.example.pesca_artesanal.interfaces.SelectListener;
import com.example.pesca_artesanal.models.Registro;

import java.util.ArrayList;
import java.util.List;

public class ListadoRegistroActivity extends AppCompatActivity implements SelectListener {
    ListView listView;
    Context context;

    RegistroDB registroDB;
    ArrayList<String> nombreRegistros;
    /**
     * Same order as nombreRegistros: index i holds the database id of the row showing
     * nombreRegistros.get(i).
     */
    ArrayList<Integer> idRegistros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listado_registro);
        init();
    }

    private void init() {
        context = getApplicationContext();
        registroDB = new RegistroDB(context, "zppBD.db", null, 1 );

        listView = findViewById(R.id.listaRegistros);
        llenarListView();
    }



    private void llenarListView() {
        nombreRegistros = new ArrayList<>();
        idRegistros = new ArrayList<>();

        // Both lists are filled in one loop, so they stay in step with the database order returned
        // by lista.
        List<Registro> registros = registroDB.lista();
        for(int i = 0; i<registros.size(); i++){
            Registro registro = registros.get(i);
            nombreRegistros.add( registro.getDescripcion() );
            idRegistros.add( registro.getId() );
        }

        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1,nombreRegistros);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View viewRegistro, int position, long l) {
                // The record is reloaded by id instead of being kept from the list, so the form
                // gets its current stored values.
                Registro registro = registroDB.elemento(idRegistros.get(position));
                Bundle bolsa = new Bundle();

                // These keys are the ones GestionRegistroActivity reads. A nonzero id there
                // switches the form to edit mode.
                bolsa.putInt("id", registro.getId());
                bolsa.putString("descripcion", registro.getDescripcion());
                bolsa.putInt("type", registro.getType());
                bolsa.putInt("user", registro.getUser());
                bolsa.putString("date", registro.getDate());
                bolsa.putInt("especie", registro.getEspecie());
                bolsa.putDouble("cantidad", registro.getCantidad());
                bolsa.putDouble("lat", registro.getLat());
                bolsa.putDouble("lng", registro.getLng());
                bolsa.putString("geojson", registro.getGeojson());
                Intent gestionRegistroIntent = new Intent(context, GestionRegistroActivity.class);
                gestionRegistroIntent.putExtras(bolsa);
                startActivity(gestionRegistroIntent);
            }
        });
    }



    /**
     * Required by SelectListener; selection is handled by the item click listener instead.
     */
    @Override
    public void onItenclick(String leyendo) {

    }
}
