/*
 * Shows a form for one catch record and saves, updates, deletes or uploads it. Species and record
 * types are read from a raw JSON resource into two spinners. When the launching Intent carries a
 * nonzero id, the form is filled from the extras. Clicks go to RegistroDB for local storage or to
 * a Retrofit ApiService for upload. The extras Bundle kept in bolsa is shared by every builder
 * method, which read user, date, lat, lng and geojson from it, so init must run before any click.
 * The id field decides between insert and update.
 */
package com.example.pesca_artesanal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.pesca_artesanal.controllers.RegistroDB;
import com.example.pesca_artesanal.interfaces.ApiService;
import com.example.pesca_artesanal.models.PointSync;
import com.example.pesca_artesanal.models.PointSyncDos;
import com.example.pesca_artesanal.models.Registro;
import com.example.pesca_artesanal.models.TrackSync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One onClick handles all four buttons, switching on the clicked view's id.
 */
public class GestionRegistroActivity extends AppCompatActivity implements View.OnClickListener{

    Spinner especie, tipo;
    TextView lblcantidad, lblespecie;
    EditText cantidad, descripcion;
    Button btnguardar, btnactualizar, btnborrar, btnSincronizar;

    RegistroDB registroDB;
    Context context;
    /**
     * Id of the record being edited. It is 0 for a new record, is set from the extras in init and
     * is reset to 0 by limpiarCampos.
     */
    int id;

    /**
     * Extras of the launching Intent. They are read again on every save and upload, so fields the
     * form does not edit keep their stored values.
     */
    Bundle bolsa;

    Toolbar toolbar;

    /**
     * Label-to-id maps turn the spinner choice into numbers when saving, and the id-to-label maps
     * below find the spinner row when editing. Both hold the same pairs for every JSON entry, but
     * only the label-to-id maps hold the placeholder. A repeated label or id keeps the last value
     * put.
     */
    HashMap<String, Integer> HashTipo = new HashMap<String, Integer>();
    HashMap<String, Integer> HashEspecie = new HashMap<String, Integer>();
    HashMap<Integer, String> HashTipo2 = new HashMap<Integer, String>();
    HashMap<Integer, String> HashEspecie2 = new HashMap<Integer, String>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_form);

        // INVISIBLE hides the toolbar buttons in this form while their space in the layout stays
        // reserved.
        View btnsToolbar = findViewById(R.id.btns_toolbar2);
        btnsToolbar.setVisibility(View.INVISIBLE);

        init();

    }

    private void init() {
        context = getApplicationContext();
        tipo = findViewById(R.id.tipo);
        especie = findViewById(R.id.especie);
        cantidad = findViewById(R.id.cantidad);
        descripcion = findViewById(R.id.descripcion);
        btnguardar = findViewById(R.id.ges_btnguardar);
        btnactualizar = findViewById(R.id.ges_btnactualizar);
        btnborrar = findViewById(R.id.ges_btnborrar);
        btnSincronizar = findViewById(R.id.ges_btnSincronizar);
        btnguardar.setOnClickListener(this);
        btnactualizar.setOnClickListener(this);
        btnborrar.setOnClickListener(this);
        btnSincronizar.setOnClickListener(this);


        // The whole raw resource is read into one string before parsing.
        String jsonString = readTextFile(this.getResources().openRawResource(R.raw.especies));

        ArrayList<String> especieItems = new ArrayList<String>();
        ArrayList<String> especieNombres = new ArrayList<String>();
        try {
            // The root object must hold a "result" array of species objects (idspecie, commonname,
            // scientificname) and a "resultDos" array of type objects (label, value).
            JSONObject jsonRootObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonRootObject.getJSONArray("result");
            System.out.println(jsonArray.length());
            // The placeholder takes index 0 and maps to id 0, so the first JSON entry sits at
            // index 1, and saving without a choice stores 0.
            especieItems.add("Seleccione una Opción");
            HashEspecie.put("Seleccione una Opción", 0);
            for(int i=0; i < jsonArray.length(); i++) {
                String datajson = jsonArray.getString(i);
                System.out.println(datajson);

                JSONObject jsonObject = new JSONObject(datajson);
                System.out.println( jsonObject.get("scientificname"));
                // The label joins both names, for example commonname "Bagre" and scientificname
                // "Ariopsis" give "Bagre (Ariopsis)". The same string is the key in HashEspecie
                // and the value in HashEspecie2, so a spinner text maps straight back to its id.
                especieItems.add(jsonObject.get("commonname") + " (" + jsonObject.get("scientificname") + ")");
                HashEspecie.put(jsonObject.get("commonname") + " (" + jsonObject.get("scientificname") + ")",
                        Integer.parseInt(jsonObject.get("idspecie").toString()));

                HashEspecie2.put(Integer.parseInt(jsonObject.get("idspecie").toString()),
                        jsonObject.get("commonname") + " (" + jsonObject.get("scientificname") + ")");
            }

            JSONArray jsonArray2 = jsonRootObject.getJSONArray("resultDos");
            System.out.println(jsonArray2.length());
            especieNombres.add("Seleccione una Opción");
            HashTipo.put("Seleccione una Opción", 0);
            for(int i=0; i < jsonArray2.length(); i++) {
                String datajson = jsonArray2.getString(i);
                System.out.println(datajson);

                JSONObject jsonObject = new JSONObject(datajson);
                System.out.println( jsonObject.get("label"));
                // Type labels are used as they stand, keyed to the numeric "value" parsed from its
                // text.
                especieNombres.add(jsonObject.get("label").toString());
                HashTipo.put(jsonObject.get("label").toString(), Integer.parseInt(jsonObject.get("value").toString()));

                HashTipo2.put( Integer.parseInt(jsonObject.get("value").toString()), jsonObject.get("label").toString());
            }
        } catch (JSONException e) {e.printStackTrace();}


        tipo = findViewById(R.id.tipo);

        // The tipo spinner is backed by especieNombres, the list built from resultDos.
        ArrayAdapter<String> custom_Adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, especieNombres);
        custom_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipo.setAdapter(custom_Adapter);
        tipo.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view,
                                               int position, long id) {
                        // Only logs the id of the chosen label; the selection itself is read when
                        // the form is saved.
                        System.out.println(HashTipo.get(especieNombres.get(position)));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                }
        );

        especie = findViewById(R.id.especie);

        ArrayAdapter<String> custom_AdapterDos = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, especieItems);
        custom_AdapterDos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        especie.setAdapter(custom_AdapterDos);
        especie.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view,
                                               int position, long id) {
                        System.out.println(HashEspecie.get(especieItems.get(position)));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                }
        );


        // obtener datos filtrados
        bolsa = getIntent().getExtras();
        System.out.println(bolsa.toString());

        // getInt returns 0 when "id" is absent, so a launch without an id opens an empty form for
        // a new record.
        id=this.bolsa.getInt("id");
        if(id !=0){
            System.out.println("prueba prueba");
            System.out.println(bolsa.getInt("id"));
            System.out.println(bolsa.getString("descripcion"));
            System.out.println(bolsa.getInt("type"));
            System.out.println(bolsa.getInt("user"));
            System.out.println(bolsa.getString("date"));
            System.out.println(bolsa.getInt("especie"));
            System.out.println(bolsa.getDouble("cantidad"));
            System.out.println(bolsa.getDouble("lat"));
            System.out.println(bolsa.getDouble("lng"));
            System.out.println(bolsa.getString("geojson"));

            System.out.println(HashEspecie2.get(bolsa.getInt("especie")));
            System.out.println(HashTipo2.get(bolsa.getInt("type")));
            System.out.println(especieItems.indexOf(HashEspecie2.get(bolsa.getInt("especie"))));
            System.out.println(especieNombres.indexOf(HashTipo2.get(bolsa.getInt("type"))));
            System.out.println(especieItems);
            System.out.println(especieNombres);

            // The stored type id goes to its label through HashTipo2, then to its row through
            // indexOf. The placeholder counts in the position, so the first JSON type is row 1.
            tipo.setSelection(especieNombres.indexOf(HashTipo2.get(bolsa.getInt("type"))));
            especie.setSelection(especieItems.indexOf(HashEspecie2.get(bolsa.getInt("especie"))));


            // getDouble plus "" gives text such as "3.0", so a whole quantity shows with a
            // decimal.
            cantidad.setText(bolsa.getDouble("cantidad")+"");
            // Appending "" turns a missing description into the text "null".
            descripcion.setText(bolsa.getString("descripcion")+"");
        }
    }

    /**
     * Resetting id to 0 makes the next guardar insert instead of update. Spinner position 0 is the
     * placeholder.
     */
    private void limpiarCampos() {
        this.id = 0;
        this.tipo.setSelection(0);
        this.especie.setSelection(0);
        this.cantidad.setText("");
        this.descripcion.setText("");
    }

    /**
     * Builds a Registro from the form and the extras. Each spinner's selected text is looked up in
     * its label map to get the numeric id, then converted to String and parsed back to int.
     */
    private Registro llenarDatosRegistro(){
        Registro model = new Registro();

        String mcantidad = cantidad.getText().toString();
        String mrazon = descripcion.getText().toString();
        String mtype = HashTipo.get(tipo.getSelectedItem().toString()).toString();
        String mespecie = HashEspecie.get(especie.getSelectedItem().toString()).toString();
        // Date, coordinates and geojson are not editable here; they are copied from the extras so
        // an update keeps them.
        String mdate = this.bolsa.getString("date");
        Double mlat = this.bolsa.getDouble("lat");
        Double mlng = this.bolsa.getDouble("lng");
        String mgeojson = this.bolsa.getString("geojson");

        model.setId(this.id);
        // The owning user comes from the extras, not from the form.
        model.setUser(bolsa.getInt("user"));
        model.setDescripcion(mrazon);
        model.setType(Integer.parseInt(mtype));
        model.setEspecie(Integer.parseInt(mespecie));
        // an empty quantity counts as 0, as the point form stores it for types that ask none
        model.setCantidad(mcantidad.isEmpty() ? 0 : Double.parseDouble(mcantidad));
        model.setDate(mdate);
        model.setLat(mlat);
        model.setLng(mlng);
        model.setGeojson(mgeojson);

        return model;
    }

    private void guardar() {
        // A new helper is opened on every call, with the same database name and version as the
        // list screens.
        this.registroDB = new RegistroDB(context, "zppBD.db", null, 1 );
        Registro registro = llenarDatosRegistro();
        // With id 0 the record is inserted and the form stays open. Otherwise the row with that id
        // is updated and MenuActivity is opened with "actividad" set to "listado".
        if(this.id == 0){
            this.registroDB.agregar(registro);
            Toast.makeText(context,"Guardado Nuevo OK",Toast.LENGTH_LONG).show();
        }else {
            this.registroDB.actualizar(this.id, registro);

            // This local Bundle shadows the bolsa field; it carries only the navigation extra.
            Bundle bolsa = new Bundle();
            bolsa.putString("actividad", "listado");

            Toast.makeText(context,"Actualizado Existente OK",Toast.LENGTH_LONG).show();
            Intent gestionRegistroIntent = new Intent(context, MenuActivity.class);
            gestionRegistroIntent.putExtras(bolsa);
            startActivity(gestionRegistroIntent);
        }
    }

    private void borrar() {
        this.registroDB = new RegistroDB(context, "zppBD.db", null, 1 );
        llenarDatosRegistro();
        // Id 0 means the form holds no saved row, so there is nothing to delete.
        if(this.id == 0){
            Toast.makeText(context,"No es posible borrar",Toast.LENGTH_LONG).show();
        }else {
            this.registroDB.borrar(this.id);
            // Clearing runs before leaving, so id is 0 again.
            this.limpiarCampos();

            Bundle bolsa = new Bundle();
            bolsa.putString("actividad", "listado");

            Toast.makeText(context,"Se borro el registro",Toast.LENGTH_LONG).show();
            Intent gestionRegistroIntent = new Intent(context, MenuActivity.class);
            gestionRegistroIntent.putExtras(bolsa);
            startActivity(gestionRegistroIntent);
        }
    }

    /**
     * Payload for type 2. Description, type, species and quantity come from the form through
     * llenarDatosRegistro, so unsaved edits are sent. User, date and coordinates come from the
     * extras.
     */
    private PointSync llenarDatosPoint(){
        PointSync model = new PointSync();
        Registro registro = llenarDatosRegistro();
        System.out.println("prueba prueba");
        System.out.println(bolsa.getString("descripcion"));
        System.out.println(bolsa.getInt("type"));
        System.out.println(bolsa.getInt("user"));
        System.out.println(bolsa.getString("date"));
        System.out.println(bolsa.getInt("especie"));
        System.out.println(bolsa.getDouble("cantidad"));
        System.out.println(bolsa.getDouble("lat"));
        System.out.println(bolsa.getDouble("lng"));
        model.setDescription(registro.getDescripcion());
        model.setFkidtyperegister(registro.getType());
        model.setFkiduser(bolsa.getInt("user"));
        model.setDateregister(bolsa.getString("date"));
        model.setLat(bolsa.getDouble("lat"));
        model.setLng(bolsa.getDouble("lng"));
        model.setLot(registro.getCantidad());
        model.setFkidspecie(registro.getEspecie());

        return model;
    }

    /**
     * Payload for every other type, without species or quantity.
     */
    private PointSyncDos llenarDatosPoint2(){
        Registro registro = llenarDatosRegistro();
        return new PointSyncDos(registro.getDescripcion(),
                registro.getType(),
                bolsa.getInt("user"),
                bolsa.getString("date"),
                bolsa.getDouble("lat"),
                bolsa.getDouble("lng"));
    }

    /**
     * Track payload with the user, the record date as creation time and the stored geojson.
     */
    private TrackSync llenarDatosTracking(){
        TrackSync model = new TrackSync();

        tipo.getSelectedItem().toString();
        especie.getSelectedItem().toString();
        cantidad.getText().toString();
        descripcion.getText().toString();

        model.setIduser(bolsa.getInt("user"));
        model.setCreation(bolsa.getString("date"));
        model.setGeojson(bolsa.getString("geojson"));

        return model;
    }

    /**
     * Guardar and actualizar both call guardar; the id field, not the button, decides between
     * insert and update.
     */
    @Override
    public void onClick(View view) {
        System.out.println("estado " + view.getId());
        switch(view.getId()){
            case R.id.ges_btnguardar:
                guardar();
                break;
            case R.id.ges_btnactualizar:
                System.out.println("ges_btnactualizar " + R.id.ges_btnactualizar);
                guardar();
                break;
            case R.id.ges_btnborrar:
                System.out.println("ges_btnborrar " + R.id.ges_btnborrar);
                borrar();
                break;
            case R.id.ges_btnSincronizar:
                System.out.println("ges_btnSincronizar " + R.id.ges_btnSincronizar);
                // Uploads the form as a point record; the payload class is chosen in
                // PostDataService by type.
                PostDataService("point");
                break;
        }
    }



    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes both streams and decodes
     * the bytes with the default charset. If an IOException occurs, it returns whatever was copied
     * before it.
     */
    public String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return outputStream.toString();
    }

    /**
     * Builds a Retrofit client with a Gson converter on each call and sends one asynchronous
     * request. Every callback shows a toast: the HTTP code when the body is null, the server
     * message when isError is set, and "listo" plus the message otherwise.
     */
    private void PostDataService(String type) {
        // The application context is captured for the toasts, because the callbacks run after this
        // method has returned.
        final Context context = getApplicationContext();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://fishing-registry.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService api = retrofit.create(ApiService.class);

        // For points, the selected type id picks the payload: type 2 sends PointSync, and any
        // other type sends PointSyncDos.
        if(type == "point"){
            // point

            if(HashTipo.get(tipo.getSelectedItem().toString()) == 2){
                Call<PointSync> puntos  = api.PostDataPoint(this.llenarDatosPoint());
                puntos.enqueue(new Callback<PointSync>() {

                    @Override
                    public void onResponse(Call<PointSync> call, Response<PointSync> response) {
                        // Retrofit leaves the body null for a non-2xx response or one with no
                        // content, so only the status code can be shown.
                        if(response.body() == null){
                            Toast.makeText(context, "Error found is : " + response.code(), Toast.LENGTH_SHORT).show();
                        } else if(response.body().isError()){
                            String mensaje = response.body().getMessage();
                            Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
                        } else {
                            String mensaje = "listo " + response.body().getMessage();
                            Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<PointSync> call, Throwable t) {
                        // Reached when no HTTP response arrives, for example a network error, or
                        // when the body cannot be converted.
                        System.out.println("fallo en el login");
                        String mensaje = "Error found is : " + t.getMessage();

                        Toast.makeText(context,mensaje, Toast.LENGTH_SHORT).show();

                    }
                });

            }
            else{
                // Any type other than 2, the placeholder 0 included, sends the smaller payload.
                Call<PointSyncDos> puntos  = api.PostDataPointDos(this.llenarDatosPoint2());
                puntos.enqueue(new Callback<PointSyncDos>() {

                    @Override
                    public void onResponse(Call<PointSyncDos> call, Response<PointSyncDos> response) {
                        if(response.body() == null){
                            Toast.makeText(context, "Error found is : " + response.code(), Toast.LENGTH_SHORT).show();
                        } else if(response.body().isError()){
                            String mensaje = response.body().getMessage();
                            Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
                        } else {
                            String mensaje = "listo " + response.body().getMessage();
                            Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<PointSyncDos> call, Throwable t) {
                        System.out.println("fallo en el login");
                        String mensaje = "Error found is : " + t.getMessage();

                        Toast.makeText(context,mensaje, Toast.LENGTH_SHORT).show();

                    }
                });
            }

        }else{
            // track
            Call<TrackSync> tracks  = api.PostDataTrack(this.llenarDatosTracking());
            // Track uploads use the same three-way toast handling as points.
            tracks.enqueue(new Callback<TrackSync>() {

                @Override
                public void onResponse(Call<TrackSync> call, Response<TrackSync> response) {
                    if(response.body() == null){
                        Toast.makeText(context, "Error found is : " + response.code(), Toast.LENGTH_SHORT).show();
                    } else if(response.body().isError()){
                        String mensaje = response.body().getMessage();
                        Toast.makeText(context,mensaje , Toast.LENGTH_SHORT).show();
                    } else {
                        String mensaje = "listo " + response.body().getMessage();
                        Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<TrackSync> call, Throwable t) {
                    System.out.println("fallo en el login");
                    String mensaje = "Error found is : " + t.getMessage();

                    Toast.makeText(context,mensaje , Toast.LENGTH_SHORT).show();

                }
            });
        }

    }



}
