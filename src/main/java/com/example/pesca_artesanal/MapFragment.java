/*
 * Runs a fishing map screen: a Google map with GeoJSON boundary and point layers, a crosshair
 * marker that follows the camera centre, and a latitude/longitude readout. A popup menu switches
 * the screen into one of four modes, each driven by shared flags. Point query (infoPoint 1) sends
 * one Retrofit GetFeatureInfo request per configured layer for a box at the insertion marker.
 * Point registration (infoPoint 2) opens a validated form and passes the record to RegistroDB.
 * Distance measurement (eventMeassure) joins pointsMeassure with a polyline and sums haversine
 * distances. Tracking polls the last known location every second through a Handler loop. Zone tile
 * layers come from GeoPackage files in the app's external files folder and are drawn as one tile
 * overlay. onMapReady must run before any handler that touches map or markerInsert.
 */
package com.example.pesca_artesanal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.pesca_artesanal.base.Utiles;
import com.example.pesca_artesanal.controllers.RegistroDB;
import com.example.pesca_artesanal.geometry.Punto;
import com.example.pesca_artesanal.interfaces.ApiService;
import com.example.pesca_artesanal.models.FeatureInfoResponse;
import com.example.pesca_artesanal.models.Registro;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.gson.JsonObject;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPointStyle;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import mil.nga.geopackage.GeoPackage;
import mil.nga.geopackage.factory.GeoPackageFactory;
import mil.nga.geopackage.GeoPackageManager;
import mil.nga.geopackage.map.tiles.overlay.GeoPackageOverlayFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The camera listeners move the crosshair and the insertion marker, drag the last measure point
 * and refresh the scale bar. The click and long-click listeners only rewrite the coordinate
 * readout.
 */
public class MapFragment  extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMyLocationClickListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener {

    private static final String TAG = MapFragment.class.getCanonicalName();

    private static final int SCROLL_BY_PX = 100;

    /**
     * Crosshair marker that addCameraTargetToPath moves to the camera target on each camera move;
     * onMapReady creates it.
     */
    Marker circle;
    TextView txtlatitud;
    TextView txtlongitud;
    TextView textDistancia1;
    TextView textParFisico1;
    TextView textParFisico2;
    TextView textParFisico3;
    TextView textParBioquimicos1;
    TextView textParBioquimicos2;
    LinearLayout linearLayout3;
    LinearLayout linearLayout4;
    LinearLayout linearLayout5;
    LinearLayout linearLayout6;
    LinearLayout linearLayout7;
    LinearLayout linearLayout8;
    LinearLayout linearLayout9;
    EditText descripcion;
    EditText cantidad;
    TextView lblcantidad;
    TextView lblespecie;
    Spinner tipo;
    Spinner especie;
    Button btnguardar;
    Button btnactualizar;
    Button btnborrar;
    Button btnSincronizar;
    ImageButton btnDialog;
    ImageButton btnModal;
    ImageButton btnSearch;
    ImageButton addMarket;
    ImageButton RemoveDos;
    ImageButton RemoveUno;
    ImageButton DeleteClear;
    /**
     * user holds the session id from preferences, and addPoint parses it with Integer.parseInt
     * when saving, so it must be numeric text by then.
     */
    String username,user;
    /**
     * Set to 2 by trakingStop.
     */
    private int tipo_edicion;

    /**
     * trakingTrack branches on 0 and 1; trakingStop resets it to 0.
     */
    int tracking =0;
    /**
     * Runs the tracking runnable on the looper of the thread that constructed the fragment;
     * trakingTrack, trakingStop, onStop and onDestroy share it with the runnable field.
     */
    final Handler handler = new Handler();
    Runnable runnable;
    /**
     * True while the tracking loop is meant to keep running; onStop reads it to decide whether to
     * restart the loop.
     */
    Boolean seguir_tracking=false;
    /**
     * Collects the finished track copies that drawL adds to the map each time tracking stops;
     * dataDelete empties the list.
     */
    List<Polyline>  line =  new ArrayList<>();
    /**
     * Editable measurement line, replaced on every calcularDistancia call so only one exists at a
     * time.
     */
    Polyline Polyline_meassure;
    /**
     * Fixed measurement line that dataRemoveUno creates from the editable one; dataDelete acts
     * only when this is non-null.
     */
    Polyline Polyline_meassureEnd;
    /**
     * Growing GPS track, rebuilt with one extra vertex on every tracking tick.
     */
    Polyline Polyline_tracking;

    private static final int MY_LOCATION_REQUEST_CODE = 1;

    /**
     * onCameraMove extends the path on every move only when this is non-null; otherwise the path
     * updates only through onCameraMoveStarted.
     */
    private PolylineOptions currPolylineOptions;

    private boolean isCanceled = false;
    /**
     * Set in onMapReady according to whether a map was delivered.
     */
    private boolean checkReady = false;

    /**
     * zIndex 2 draws the insertion marker above the crosshair, which uses zIndex 1.
     */
    MarkerOptions PtoInsert = new MarkerOptions().position(new LatLng(0, 0)).zIndex(2f);
    Marker markerInsert;
    /**
     * When true, addCameraTargetToPath keeps the insertion marker on the camera centre.
     */
    private boolean eventPoint = false;
    /**
     * Mode for the search button: 1 runs obtenerDatos, 2 opens the addPoint form, 0 does nothing.
     */
    private int infoPoint=0;
    /**
     * When true, the last entry of pointsMeassure follows the camera centre. displayView adds that
     * entry before it sets the flag, so the list is non-empty whenever the flag is true.
     */
    private boolean eventMeassure = false;
    List<LatLng> pointsMeassure = new ArrayList<>();

    LatLng choco ;
    GeoPackage geoPackage;
    GoogleMap map;
    Spinner dia,zpp;
    TileOverlayOptions overlayOptions;
    TileOverlay  zppOverlay;
    com.github.pengrad.mapscaleview.MapScaleView scaleView;
    private CompoundButton animateToggle;
    private CompoundButton customDurationToggle;
    private SeekBar customDurationBar;
    SharedPreferences preferences;
    /**
     * Taken once when the fragment is created. Record dates, query times and zone file paths all
     * format this value with formatter as yyyy-MM-dd, so a fragment that stays open past midnight
     * keeps the earlier day.
     */
    LocalDate date = LocalDate.now();
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Maps a type label to its numeric code; the placeholder label maps to 0, which the save
     * validation rejects.
     */
    HashMap<String,Integer> HashTipo = new HashMap<String, Integer>();
    /**
     * Maps "common name (scientific name)" to the species id, with the placeholder mapped to 0.
     */
    HashMap<String,Integer> HashEspecie = new HashMap<String, Integer>();
    /**
     * Maps the same kind of species label to its gf_zpp group number, which becomes the zone
     * suffix in a tile table name.
     */
    HashMap<String,Integer> HashEspecieZPP = new HashMap<String, Integer>();

    /**
     * Written by the spinner listeners in modal and modalDos and read when the Consultar button
     * builds the table name.
     */
    String diaTemp,zppTemp;

    LocationManager mLocationManager;

    RegistroDB registroDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback callback = new OnBackPressedCallback(
                true // default to enabled
        ) {
            @Override
            public void handleOnBackPressed() {
                // el botón atrás se ignora en esta pantalla
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_map, container, false);

        txtlatitud= v.findViewById(R.id.txtlatitud);
        txtlongitud= v.findViewById(R.id.txtlongitud);
        textDistancia1= v.findViewById(R.id.textDistancia1);
        textParFisico1= v.findViewById(R.id.textParFisico1);
        textParFisico2= v.findViewById(R.id.textParFisico2);
        textParFisico3= v.findViewById(R.id.textParFisico3);
        textParBioquimicos1= v.findViewById(R.id.textParBioquimicos1);
        textParBioquimicos2= v.findViewById(R.id.textParBioquimicos2);
        linearLayout3= v.findViewById(R.id.linearLayout3);
        linearLayout4= v.findViewById(R.id.linearLayout4);
        linearLayout5= v.findViewById(R.id.linearLayout5);
        linearLayout6= v.findViewById(R.id.linearLayout6);
        linearLayout7= v.findViewById(R.id.linearLayout7);
        linearLayout8= v.findViewById(R.id.linearLayout8);
        linearLayout9= v.findViewById(R.id.linearLayout9);

        // Every result panel starts hidden; limpiarPaneles shows the subset that belongs to each
        // mode.
        linearLayout3.setVisibility(View.GONE);
        linearLayout4.setVisibility(View.GONE);
        linearLayout5.setVisibility(View.GONE);
        linearLayout6.setVisibility(View.GONE);
        linearLayout7.setVisibility(View.GONE);
        linearLayout8.setVisibility(View.GONE);
        linearLayout9.setVisibility(View.GONE);

        scaleView = v.findViewById(R.id.scaleView);
        scaleView.setOutlineEnabled(false);
        scaleView.metersAndMiles();
        scaleView.metersOnly();

        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map);
        // The callback registers the camera listeners, so camera events reach this fragment only
        // after it has run.
        mapFragment.getMapAsync(this::onMapReady);

        // These two buttons are looked up in the activity's view tree, not in this fragment's
        // layout, so the hosting activity must have them.
        btnModal= getActivity().findViewById(R.id.menu_gallery_toolbar2);
        btnModal.setOnClickListener(this::modalDos);

        btnDialog= getActivity().findViewById(R.id.menu_share_toolbar);
        btnDialog.setOnClickListener(this::dialog);

        btnSearch= v.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this::dataResult);

        addMarket= v.findViewById(R.id.addMarket);
        addMarket.setOnClickListener(v2 -> addMarketPoint(v2));

        RemoveDos= v.findViewById(R.id.dataRemoveDos);
        RemoveDos.setOnClickListener(v2 -> dataRemove(v2));

        RemoveUno= v.findViewById(R.id.dataRemoveUno);
        RemoveUno.setOnClickListener(v2 -> dataRemoveUno(v2));

        DeleteClear= v.findViewById(R.id.addDelete);
        DeleteClear.setOnClickListener(v2 -> dataDelete(v2));

        // Reads the "sesion" preferences; "none" is the fallback when no session values are
        // stored.
        preferences = getActivity().getSharedPreferences("sesion", Context.MODE_PRIVATE);
        String usuarioId = preferences.getString("id", "none");
        String usuarioNombre = preferences.getString("nombre", "none");

        user = usuarioId;
        username = usuarioNombre;

        return v;
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        markerInsert = map.addMarker(PtoInsert);
        markerInsert.setVisible(false);
        if (map == null) {
            checkReady = false;
        }else{
            checkReady = true;
        }



        map.setOnMapClickListener(this::onMapClick);
        map.setOnMapLongClickListener(this::onMapLongClick);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraMoveListener(this);

        choco= new LatLng(6.3160, -77.5);


        map.moveCamera(CameraUpdateFactory.newLatLngZoom(choco,6));

        // The crosshair icon is rendered at 60 by 60 pixels.
        BitmapDescriptor bitmapMarker = bitmapDescriptorFromVector(getActivity(),
                R.drawable.ic_baseline, 60, 60);

        // An anchor of 0.5,0.5 puts the icon's centre on the position, so the crosshair sits
        // exactly on the camera target.
        circle = map.addMarker(new MarkerOptions().position(choco).icon(bitmapMarker).anchor(0.5f,0.5f).zIndex(1f));

        addGeojson();

        // Loading here sets geoPackage before the zone dialogs can be opened; an IOException is
        // only printed, which leaves geoPackage unset.
        try {
            geopackage();
        } catch (IOException e) {
            e.printStackTrace();
        }



        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // The request uses MY_LOCATION_REQUEST_CODE. The blue location dot is enabled only when
        // permission is already granted at this point.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // You can use the API that requires the permission.
            googleMap.setMyLocationEnabled(true);
        } else {
            // You can directly ask for the permission.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_REQUEST_CODE);
        }

    }



    @Override
    public void onMapClick(@NonNull LatLng latLng) {

        txtlongitud.setText("" + String.valueOf(latLng.longitude).substring(0, 8));
        txtlatitud.setText("" + String.valueOf(latLng.latitude).substring(0, 8));

        System.out.println("uno "+latLng);

    }

    @Override
    public void onMapLongClick(@NonNull LatLng latLng) {

        txtlongitud.setText("" + String.valueOf(latLng.longitude).substring(0, 8));
        txtlatitud.setText("" + String.valueOf(latLng.latitude).substring(0, 8));

        System.out.println("dos "+latLng);

    }

    @Override
    public void onCameraMoveStarted(int i) {

        addCameraTargetToPath();

    }

    @Override
    public void onCameraMove() {

        refreshScale();
        if (currPolylineOptions != null) {
            addCameraTargetToPath();
        }

    }

    /**
     * Pushes the camera centre to the crosshair, the readout, the insertion marker in point mode
     * and the moving end of the measurement in measure mode, then recomputes the distance.
     */
    private void addCameraTargetToPath() {
        LatLng target = map.getCameraPosition().target;



        System.out.println(target);

        try {

            // circle is null until onMapReady adds it.
            if(circle!=null)
                circle.setPosition(target);

            // substring(0, 8) throws when a coordinate's text is shorter than 8 characters, e.g.
            // -77.5 prints as "-77.5". The catch below handles that, but the marker and measure
            // updates that follow are then skipped for that camera step.
            txtlongitud.setText("" + String.valueOf(target.longitude).substring(0, 8));
            txtlatitud.setText("" + String.valueOf(target.latitude).substring(0, 8));

            if(eventPoint) {
                markerInsert.setVisible(true);
                markerInsert.setPosition(target);
            }

            if(eventMeassure) {
                // Overwrites the moving last point instead of appending, so dragging the map moves
                // the end of the line; earlier points stay where addMarketPoint fixed them.
                pointsMeassure.set(pointsMeassure.size()-1,target);
                calcularDistancia();

            }

        }catch (StringIndexOutOfBoundsException s){
            System.out.println(s);
        }



    }

    private void refreshScale() {
        // The scale bar needs the current zoom and the latitude of the centre.
        LatLng center = map.getCameraPosition().target;
        float zoom = map.getCameraPosition().zoom;
        scaleView.update(zoom, center.latitude);
    }

    /**
     * Adds three raw GeoJSON resources: the first gets blue outlines and the second red outlines,
     * both 3 px wide, and the third is a point layer styled by category. A JSONException or
     * IOException stops at the failing layer, and layers already added stay on the map.
     */
    private void addGeojson() {
        try {
            GeoJsonLayer  layer = new GeoJsonLayer(map, R.raw.tumaco, getActivity());
            GeoJsonPolygonStyle polystyle = layer.getDefaultPolygonStyle();
            polystyle.setStrokeColor(Color.BLUE);
            polystyle.setStrokeWidth(3);
            layer.addLayerToMap();

            GeoJsonLayer layer2 = new GeoJsonLayer(map, R.raw.zona_zee_pacifico, getActivity());
            GeoJsonPolygonStyle polystyle2 = layer2.getDefaultPolygonStyle();
            polystyle2.setStrokeColor(Color.RED);
            polystyle2.setStrokeWidth(3);
            layer2.addLayerToMap();

            GeoJsonLayer layer3 = new GeoJsonLayer(map, R.raw.puntos_interes, getActivity());
            addGeoJsonLayerToMap(layer3,"Caladero Choco","name");


        } catch (JSONException | IOException err) {
            System.out.println(err);
        }
    }

    /**
     * Builds a blank bitmap at the drawable's intrinsic size, scales it to width by height, then
     * draws the drawable into it within bounds set to that same size. The result is an icon of
     * exactly width by height pixels.
     */
    private BitmapDescriptor bitmapDescriptorFromVector( Context context, int vectorDrawableResourceId,int width,int height)
    {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        vectorDrawable.setBounds(0, 0, width, height);
        Bitmap bitmapresize = Bitmap.createScaledBitmap(Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888),width,height,false);
        Canvas canvas = new Canvas(bitmapresize);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmapresize);
    }

    /**
     * Gives every feature a 30 by 30 icon chosen by its integer "categoria" property: 4 gets the
     * fishing-ground icon with the title "Caladero", 3 the buoy, 2 the flag, and any other value
     * the star. Categories 3, 2 and others use the title "Sitio de Referencia". Each feature needs
     * a numeric categoria, since Integer.parseInt throws NumberFormatException otherwise.
     */
    private void addColorsToMarkers(GeoJsonLayer layer) {
        int height = 30;
        int width = 30;
        for (GeoJsonFeature feature : layer.getFeatures()) {
            String point = feature.getProperty("name");
            GeoJsonPointStyle pointStyle = new GeoJsonPointStyle();
            if (Integer.parseInt(feature.getProperty("categoria")) == 4) {
                pointStyle.setIcon(bitmapDescriptorFromVector(getActivity(),R.raw.caladero, width, height));
                pointStyle.setTitle("Caladero");
                pointStyle.setSnippet(feature.getProperty("name"));
                feature.setPointStyle(pointStyle);
            } else if (Integer.parseInt(feature.getProperty("categoria")) == 3) {
                pointStyle.setIcon(bitmapDescriptorFromVector(getActivity(),R.raw.bouy, width, height));
                pointStyle.setTitle("Sitio de Referencia");
                pointStyle.setSnippet(feature.getProperty("name"));
                feature.setPointStyle(pointStyle);
            } else if (Integer.parseInt(feature.getProperty("categoria")) == 2) {
                pointStyle.setIcon(bitmapDescriptorFromVector(getActivity(),R.raw.flag, width, height));
                pointStyle.setTitle("Sitio de Referencia");
                pointStyle.setSnippet(feature.getProperty("name"));
                feature.setPointStyle(pointStyle);
            } else {
                pointStyle.setIcon(bitmapDescriptorFromVector(getActivity(),R.raw.star, width, height));
                pointStyle.setTitle("Sitio de Referencia");
                pointStyle.setSnippet(feature.getProperty("name"));
                feature.setPointStyle(pointStyle);
            }
        }
    }

    /**
     * Styles the point features before adding the layer, so the icons are already set when the
     * features appear.
     */
    private void addGeoJsonLayerToMap(GeoJsonLayer layer, final String title, final String property) {
        addColorsToMarkers(layer);
        layer.addLayerToMap();

    }

    /**
     * Builds a dialog with zone pickers. Consultar lowercases zppTemp and passes it to mostrarZpp
     * as the tile table name, e.g. "ZPP4" becomes "zpp4".
     */
    public void modal(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Seleccione la zona potencial que desea ver");

        Spinner spinner=new Spinner(getContext());
        spinner.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final String[] zonas = {"ZPP1","ZPP2","ZPP3","ZPP3","ZPP4","ZPP5","ZPP6","ZPP7","ZPP8"};



        spinner.setAdapter(new ArrayAdapter(getContext(),
                android.R.layout.simple_spinner_item,
                zonas));

        builder.setView(spinner);

        Spinner spinner2=new Spinner(getContext());
        spinner2.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));



        final String[] zonas2 = {"jPP1","ZPP2","ZPP3","ZPP3","ZPP4","ZPP5","ZPP6","ZPP7","ZPP8"};



        spinner2.setAdapter(new ArrayAdapter(getContext(),
                android.R.layout.simple_spinner_item,
                zonas2));

        builder.setView(spinner2);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            Context context = getActivity().getApplicationContext();
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String zppTexto = zonas[position];
                zppTemp=zppTexto;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        builder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mostrarZpp(zppTemp.toLowerCase());
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.show();
    }

    public void modalDos(View view){
        // Runs geopackage again first, so .gpkg files copied in since startup are imported before
        // a zone is chosen. An IOException from it skips the whole dialog.
        try {
            geopackage();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());



            builder.setTitle("Seleccione la zona potencial que desea ver");
            View formulario = getLayoutInflater().inflate(R.layout.form_zpp, null);
            builder.setView(formulario);

            dia = formulario.findViewById(R.id.dia);

            // The day choices are the results of Utiles.obtenerFechaActual for offsets 0, 1 and 2.
            String[] dias = {Utiles.obtenerFechaActual("America/Bogota",0), Utiles.obtenerFechaActual("America/Bogota",1), Utiles.obtenerFechaActual("America/Bogota",2)};


            ArrayAdapter<String> adaptador = new ArrayAdapter<String>(
                    getContext(), android.R.layout.simple_spinner_item, dias);
            dia.setAdapter(adaptador);

            dia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                Context context = getActivity().getApplicationContext();

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String diaTexto = dias[position];
                    diaTemp = diaTexto;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // especies_zpp must hold a "result" array. Each element is read as a string and parsed
            // again as an object with common_name, scientific_name and a numeric gf_zpp.
            String especiesTexto = readTextFile(getResources().openRawResource(R.raw.especies_zpp));

            ArrayList<String> arrayListZPP = new ArrayList<String>();

            try {
                JSONObject  json = new JSONObject(especiesTexto);
                JSONArray jsonArray  = json.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {

                    String jsonStr = jsonArray.getString(i);
                    json = new JSONObject(jsonStr);
                    arrayListZPP.add(json.get("common_name").toString()+" ("+json.get("scientific_name").toString()+")");
                    // The map persists across dialog openings, but identical labels overwrite
                    // their entry, so reopening does not add duplicates; the list itself is
                    // rebuilt on each opening.
                    HashEspecieZPP.put(json.get("common_name").toString()+" ("+json.get("scientific_name").toString()+")",Integer.parseInt(json.get("gf_zpp").toString()));

                }

            } catch (JSONException err) {
                err.printStackTrace();
            }

            zpp = formulario.findViewById(R.id.zpp);

            ArrayAdapter<String> adaptador2 = new ArrayAdapter<String>(
                    getContext(), android.R.layout.simple_spinner_item, arrayListZPP);
            zpp.setAdapter(adaptador2);

            zpp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                Context context = getActivity().getApplicationContext();

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the chosen species' zone group number as text, e.g. "3".
                    zppTemp = HashEspecieZPP.get(arrayListZPP.get(position)).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            builder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Removes the hyphens from the day and appends "_zpp" and the group. A day of
                    // the form YYYY-MM-DD with group 3 gives the table name "YYYYMMDD_zpp3".
                    mostrarZpp(diaTemp.replace("-","")+"_zpp"+zppTemp.toLowerCase());
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // The window attributes are changed after show so the displayed dialog spans the full
            // screen width.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams .MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams .WRAP_CONTENT;
            alertDialog.getWindow().setAttributes(lp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void dialog(View view){

        PopupMenu menu = new PopupMenu(this.getContext(), view);
        menu.getMenuInflater().inflate(R.menu.drawer_menu_dos, menu.getMenu());
        menu.setForceShowIcon(true);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                System.out.println(item.getItemId());
                displayView(item.getItemId());
                return true;
            }
        });


        menu.show();

    }

    /**
     * Switches modes from the current camera centre. Query and register show the insertion marker
     * there and let it follow the camera. Tracking opens the start/stop dialog. Measure appends
     * the centre as a new point and turns on the following of the last point.
     */
    public void displayView(int position)  {
        LatLng target = map.getCameraPosition().target;


        switch (position) {

            case R.id.infopto:
                markerInsert.setVisible(true);
                markerInsert.setPosition(target);
                eventPoint=true;
                infoPoint=1;
                limpiarPaneles("consulta");

                break;
            case R.id.registrar:
                markerInsert.setVisible(true);
                markerInsert.setPosition(target);
                eventPoint=true;
                infoPoint=2;
                limpiarPaneles("punto");

                break;

            case R.id.tracking:
                infoPoint=0;
                startTracking();
                limpiarPaneles("tracking");


                break;
            case R.id.meassure:
                infoPoint=0;
                // Choosing measure again appends another point, so a new dragging end starts at
                // the current centre.
                pointsMeassure.add(target);
                eventMeassure=true;

                limpiarPaneles("distancia");

                break;
            default:
                break;

        }
    }

    /**
     * Appends the current centre to pointsMeassure. The previous last point stays frozen where the
     * camera left it, and the new entry becomes the end that follows the camera.
     */
    private void addMarketPoint(View view) {
        LatLng target = map.getCameraPosition().target;
        pointsMeassure.add(target);
        calcularDistancia();
    }

    /**
     * Draws one polyline through every point and sums the distance of each consecutive pair. For
     * points A, B and C the total is getDistance(A,B) plus getDistance(B,C); a single point shows
     * "0.0 kms".
     */
    public void calcularDistancia() {
        PolylineOptions options = new PolylineOptions();

        Double distanciaTotal = 0.0;

        for (int z = 0; z < pointsMeassure.size(); z++) {
            options.add(pointsMeassure.get(z)).width(6);

            if(z>0){

                double distKM = getDistance(pointsMeassure.get(z-1),pointsMeassure.get(z));

                System.out.println(distKM+" kms");

                distanciaTotal+=distKM;
            }

        }

        // Double.toString shows the sum without rounding, e.g. "12.3456789 kms".
        textDistancia1.setText(distanciaTotal.toString()+" kms");

        // The previous editable line is removed first, so only the newest measurement polyline
        // stays on the map.
        if(Polyline_meassure != null){
            Polyline_meassure.remove();
        }

        Polyline_meassure = map.addPolyline(options);
        Polyline_meassure.setTag("edit_polygono");
        Polyline_meassure.setClickable(true);
        Polyline_meassure.setColor(getResources().getColor(R.color.color_alterno));
    }

    /**
     * Haversine great-circle distance in kilometres on a sphere of radius 6371.071. Two equator
     * points one degree of longitude apart give dLat 0 and dLon 0.0174533, so a is about
     * 7.6152e-5, c is 0.0174533, and the result is about 111.196 km.
     */
    public double getDistance(LatLng StartP, LatLng EndP) {
        double Radius = 6371.071;//radius of earth in Km
        double lat1 = Math.toRadians(StartP.latitude);
        double lat2 = Math.toRadians(EndP.latitude);
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math
                .sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;

        return valueResult;
    }


    /**
     * Ok starts the loop through trakingTrack; "Finalizar Tracking" stops it and keeps a copy of
     * the track through trakingStop.
     */
    public void startTracking(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle("Desea iniciar tracking ?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                trakingTrack();
                Toast.makeText(getContext(),"Iniciando Tracking",Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Finalizar Tracking", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                trakingStop();
                Toast.makeText(getContext(),"Finalizando Tracking",Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Builds the registration form from the especies resource. The species spinner is filled from
     * "result" and the type spinner from "resultDos", each list starting with a placeholder mapped
     * to 0, which the save check treats as "nothing chosen".
     */
    public void addPoint(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());



        builder.setTitle("Registrar Punto");
        View formulario = getLayoutInflater().inflate(R.layout.form_point, null);
        builder.setView(formulario);

        String especiesTexto = readTextFile(getResources().openRawResource(R.raw.especies));

        ArrayList<String> arrayList = new ArrayList<String>();
        ArrayList<String> arrayListTipo = new ArrayList<String>();


        try {
            JSONObject  jsonRoot = new JSONObject(especiesTexto);
            JSONObject  json;
            JSONArray jsonArray  = jsonRoot.getJSONArray("result");
            System.out.println(jsonArray.length());
            arrayList.add("Seleccione una Opción");
            HashEspecie.put("Seleccione una Opción",0);
            for (int i = 0; i < jsonArray.length(); i++) {

                String jsonStr = jsonArray.getString(i);
                json = new JSONObject(jsonStr);
                System.out.println(json.get("scientificname"));
                arrayList.add(json.get("commonname").toString()+" ("+json.get("scientificname").toString()+")");
                // Each species label is "commonname (scientificname)" and maps to its numeric
                // idspecie; the spinner shows the same text, so the selected label finds its id.
                HashEspecie.put(json.get("commonname").toString()+" ("+json.get("scientificname").toString()+")",Integer.parseInt(json.get("idspecie").toString()));
            }

            jsonArray  = jsonRoot.getJSONArray("resultDos");
            System.out.println(jsonArray.length());
            arrayListTipo.add("Seleccione una Opción");
            HashTipo.put("Seleccione una Opción",0);
            for (int i = 0; i < jsonArray.length(); i++) {

                String jsonStr = jsonArray.getString(i);
                json = new JSONObject(jsonStr);
                System.out.println(json.get("label"));
                arrayListTipo.add(json.get("label").toString());
                // Each type label maps to its numeric "value", which becomes the record's type.
                HashTipo.put(json.get("label").toString(),Integer.parseInt(json.get("value").toString()));
            }



        } catch (JSONException err) {
            err.printStackTrace();
        }


        descripcion = formulario.findViewById(R.id.descripcion);

        cantidad = formulario.findViewById(R.id.cantidad);
        lblcantidad = formulario.findViewById(R.id.lblcantidad);
        lblespecie = formulario.findViewById(R.id.lblespecie);
        // The quantity and species fields stay hidden until a type with code 2 is chosen.
        lblcantidad.setVisibility(View.GONE);
        cantidad.setVisibility(View.GONE);

        btnguardar = formulario.findViewById(R.id.ges_btnguardar);
        btnactualizar = formulario.findViewById(R.id.ges_btnactualizar);
        btnborrar = formulario.findViewById(R.id.ges_btnborrar);
        btnSincronizar = formulario.findViewById(R.id.ges_btnSincronizar);

        btnactualizar.setVisibility(View.GONE);
        btnborrar.setVisibility(View.GONE);
        btnSincronizar.setVisibility(View.GONE);



        tipo = formulario.findViewById(R.id.tipo);

        ArrayAdapter<String> adaptadorTipo = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_item, arrayListTipo);
        adaptadorTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipo.setAdapter(adaptadorTipo);

        // Spinner selection callbacks arrive after the dialog is laid out, by which point especie
        // has been assigned below.
        tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            Context context = getActivity().getApplicationContext();

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // el tipo 2 requiere cantidad y especie
                if(Integer.parseInt(HashTipo.get(arrayListTipo.get(position)).toString())==2){
                    lblcantidad.setVisibility(View.VISIBLE);
                    cantidad.setVisibility(View.VISIBLE);
                    lblespecie.setVisibility(View.VISIBLE);
                    especie.setVisibility(View.VISIBLE);
                }else{
                    lblcantidad.setVisibility(View.GONE);
                    cantidad.setVisibility(View.GONE);
                    lblespecie.setVisibility(View.GONE);
                    especie.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        especie = formulario.findViewById(R.id.especie);

        ArrayAdapter<String> adaptadorEspecie = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_item, arrayList);
        adaptadorEspecie.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        especie.setAdapter(adaptadorEspecie);

        especie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            Context context = getActivity().getApplicationContext();

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(HashEspecie.get(arrayList.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Hidden to match the placeholder type that is selected when the form opens.
        lblespecie.setVisibility(View.GONE);
        especie.setVisibility(View.GONE);

        builder.setPositiveButton("Guardar Punto", new DialogInterface.OnClickListener() {
            // Checks the form in order: type 0 is rejected. Type 2 needs a non-empty quantity and
            // a non-placeholder species. Any other type forces species and quantity to "0". Every
            // nonzero type needs a description. For example, type 1 with a description saves
            // species 0 and quantity 0.0.
            public void onClick(DialogInterface dialog, int whichButton) {


                // The selected label finds its code in the map filled above.
                String tipoRegistro = HashTipo.get(tipo.getSelectedItem().toString()).toString();
                String especieRegistro = HashEspecie.get(especie.getSelectedItem().toString()).toString();
                String cantRegistra = cantidad.getText().toString();
                String descrRegistro = descripcion.getText().toString();
                String fechaRegistro = date.format(formatter);
                // The record takes its position from the insertion marker, i.e. the camera centre
                // when the marker last moved.
                Double latRegistra = markerInsert.getPosition().latitude;
                Double lngRegistro = markerInsert.getPosition().longitude;

                boolean checkSpinner = true;
                boolean checkCantidad = true;
                boolean checkDescrip = true;

                String mensajeShow = "";

                if (Integer.parseInt(tipoRegistro) == 0){
                    checkSpinner = false;
                    System.out.println("- Debe de seleccionar un tipo de registro");
                    mensajeShow+="- Debe de seleccionar un tipo de registro. ";
                } else {

                    if (Integer.parseInt(tipoRegistro) == 2) {

                        if (cantRegistra == null || cantRegistra.isEmpty() || cantRegistra.equals("null")){
                            checkCantidad = false;
                            System.out.println("- Campo cantidad viene vacio");
                            mensajeShow+="- Campo cantidad viene vacio.";
                        }




                        if (Integer.parseInt(especieRegistro) == 0){
                            checkSpinner = false;
                            System.out.println("- Debe de seleccionar una especie");
                            mensajeShow+="- Debe de seleccionar una especie.";
                        }

                    } else{
                        especieRegistro="0";
                        cantRegistra="0";
                    }

                    if (descrRegistro == null || descrRegistro.isEmpty() || descrRegistro.equals("null")) {
                        checkDescrip = false;
                        System.out.println("- Campo descripción viene vacio");
                        mensajeShow+="- Campo descripción viene vacio.";
                    }
                }

                System.out.println("descripcion "+descrRegistro);
                System.out.println("tipo valor "+tipoRegistro);
                System.out.println("usuario "+user);
                System.out.println("fecha "+fechaRegistro);
                System.out.println("cantidad "+cantRegistra);
                System.out.println("especie "+especieRegistro);
                System.out.println("latitud "+latRegistra);
                System.out.println("longitud "+lngRegistro);

                String mensajeFinal = "";
                // The record is built only when all three checks pass. The user id and the
                // quantity are parsed here, so text that is not a number throws at this point.
                if (checkSpinner && checkCantidad && checkDescrip) {
                    Registro registro = new Registro();
                    registro.setDescripcion(descrRegistro);
                    registro.setType(Integer.parseInt(tipoRegistro));
                    registro.setUser(Integer.parseInt(user));
                    registro.setDate(fechaRegistro);
                    registro.setEspecie(Integer.parseInt(especieRegistro));
                    registro.setCantidad(Double.parseDouble(cantRegistra));
                    registro.setLat(latRegistra);
                    registro.setLng(lngRegistro);
                    // An empty geojson string marks the record as a single point.
                    registro.setGeojson("");

                    guardarRegistro(registro);

                    mensajeFinal = "Guardando punto";
                } else{

                    mensajeFinal = "Guardado Incorrecto: "+mensajeShow;
                }


                Toast.makeText(getContext(),mensajeFinal,Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getContext(),"Guardado punto cancelado",Toast.LENGTH_SHORT).show();
            }
        });

        // AlertDialog buttons dismiss the dialog, so after a failed check the form closes and only
        // the toast lists the problems.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams .MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams .WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);
    }

    private void guardarRegistro(Registro reg) {
        // Opens the database helper on "zppBD.db" at version 1 for each save and passes the record
        // to agregar.
        registroDB = new RegistroDB(getContext(), "zppBD.db", null, 1);

        registroDB.agregar(reg);
    }

    public void dataResult(View v){

        System.out.println("entro aca");

        if(infoPoint==1)
            obtenerDatos();

        if(infoPoint==2)
            addPoint();


    }

    /**
     * Acts only after dataRemoveUno has produced a fixed measurement line. It clears the measure
     * state, removes that line, hides the panels and resets the label.
     */
    private void dataDelete(View v){

        if(Polyline_meassureEnd != null) {
            eventMeassure = false;
            System.out.println("entro aca");
            line.clear();
            pointsMeassure.clear();

            Polyline_meassureEnd.remove();

            limpiarPaneles("limpiar");


            textDistancia1.setText("0 kms");


        }
    }

    /**
     * Leaves point mode: the marker stops following the camera and is hidden, and infoPoint 0
     * disables the search button.
     */
    private void dataRemove(View v){

        System.out.println("entro aca");

        eventPoint=false;
        infoPoint=0;
        markerInsert.setVisible(false);

        limpiarPaneles("limpiar");
    }

    /**
     * Freezes the measurement by copying the editable line's points into a new, thicker line (8 px
     * instead of 6) and removing the editable one. pointsMeassure is kept. With no editable line,
     * an empty polyline is added.
     */
    private void dataRemoveUno(View v){

        System.out.println("entro aca");
        List<LatLng> list = new ArrayList<>();

        PolylineOptions options = new PolylineOptions();

        if (Polyline_meassure != null) {
            for (LatLng item : Polyline_meassure.getPoints()) {
                options.add(item);
            }

            Polyline_meassure.remove();
        }

        eventMeassure=false;

        Polyline_meassureEnd = map.addPolyline(options.width(8).color(getResources().getColor(R.color.color_alterno)));

    }

    /**
     * Reads the whole stream in 1 KB chunks and decodes it with the platform default charset,
     * which is UTF-8 on Android. An IOException is swallowed, and whatever was read before it is
     * returned.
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

    private void obtenerDatos(){

        System.out.println("entro aca dos");

        String especiesTexto = readTextFile(getResources().openRawResource(R.raw.consulta));

        try {
            JSONObject  json = new JSONObject(especiesTexto);
            // getString returns the array's text when the value is an array and the plain text
            // when it is a string, and both parse back into a JSONArray here.
            JSONArray jsonArray  = new JSONArray(json.getString("consulta"));

            System.out.println(markerInsert.getPosition().latitude+" - "+markerInsert.getPosition().longitude);

            Double latPoint = markerInsert.getPosition().latitude;
            Double longPoint = markerInsert.getPosition().longitude;
            // The box is longitude first, then latitude, and spans 0.1 degrees on each axis from
            // the marker. A marker at latitude 5.0, longitude -78.0 gives "-78.0,5.0,-77.9,5.1".
            String BBOXShow = longPoint+","+latPoint+","+(longPoint+0.1)+","+(latPoint+0.1);

            System.out.println(BBOXShow);
            System.out.println(date.format(formatter));


            for (int i = 0; i < jsonArray.length(); i++) {

                JSONArray fila = new JSONArray(jsonArray.getString(i));

                String capa = fila.getString(0);
                String variable = fila.getString(1);
                String DescrTemp = fila.getString(2);
                String displayName = fila.getString(3);
                String unidades = fila.getString(4);

                try{
                // A service is built for each row. The XML converter maps the response body onto
                // FeatureInfoResponse.
                ApiService service = new Retrofit.Builder()
                        .baseUrl("https://nrt.cmems-du.eu")
                        .addConverterFactory(SimpleXmlConverterFactory.create())
                        .build()
                        .create(ApiService.class);

                String horasEnvio = "T12:00:00";
                // The arguments are positional, so their order must match the parameter list of
                // ApiService.getDataDos. The time joins the formatted date with T12:00:00, giving
                // yyyy-MM-ddT12:00:00.
                service.getDataDos(capa,"1.1.1","GetFeatureInfo","1","1","text/xml","EPSG:4326","0","0",BBOXShow,"-0.49402499198913574",variable,date.format(formatter)+horasEnvio,"html").enqueue(new Callback<FeatureInfoResponse>() {

                    @Override
                    public void onResponse(Call<FeatureInfoResponse> call, Response<FeatureInfoResponse> response) {

                        System.out.println("sisas  "+response);
                        // Only a 200 reply shows data: panels 4 and 6 become visible, and the
                        // variable name picks the single text view to fill. A variable outside the
                        // five cases only reveals the panels.
                        if (response.code() == 200) {
                            linearLayout4.setVisibility(View.VISIBLE);
                            linearLayout6.setVisibility(View.VISIBLE);
                            switch (variable) {

                                case "chl":
                                    textParBioquimicos1.setText(DescrTemp+" "+response.body().getFeatureInfo().getValue()+" "+displayName);
                                    break;
                                case "nppv":
                                    textParBioquimicos2.setText(DescrTemp+" "+response.body().getFeatureInfo().getValue()+" "+displayName);
                                    break;
                                case "so":
                                    textParFisico2.setText(DescrTemp+" "+response.body().getFeatureInfo().getValue()+" "+displayName);
                                    break;
                                case "thetao":
                                    textParFisico1.setText(DescrTemp+" "+response.body().getFeatureInfo().getValue()+" "+displayName);
                                    break;
                                case "sea_water_velocity":
                                    textParFisico3.setText(DescrTemp+" "+response.body().getFeatureInfo().getValue()+" "+displayName);
                                    break;

                            }

                        }else{
                            System.out.println(DescrTemp+" No data "+displayName);
                        }

                    }

                    @Override
                    public void onFailure(Call<FeatureInfoResponse> call, Throwable t) {
                        System.out.println("error "+t);
                    }

                });

                }catch (Exception e){
                    // This catch covers building and enqueueing the request, not the asynchronous
                    // callbacks.
                    Log.e("Exception",e.getMessage());
                }
            }



        } catch (JSONException err) {
            // A JSONException stops the remaining rows, while requests already enqueued still
            // complete.
            err.printStackTrace();
        }



    }

    /**
     * Fetches a zone GeoJSON by path, e.g. zpp "ZPP2" gives "/zpp/yyyy-MM-dd_zpp2_choco.geojson"
     * with the fragment's date; the reply is only printed.
     */
    private void obtenerDatoszpp(String zpp){

        System.out.println("entro aca zpp"+zpp);

        String zppPath = "/zpp/"+date.format(formatter)+"_"+zpp.toLowerCase()+"_choco.geojson";

        try{
            ApiService service2 = new Retrofit.Builder()
                    .baseUrl("http://zpp-datos.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);

            service2.getDataZpp(zppPath).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    System.out.println(response.body());

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    System.out.println(t);
                }

            });

        }catch (Exception e){
            Log.e("Exception",e.getMessage());
        }



    }

    /**
     * Converts the Gson object to org.json through its text form and adds it as a layer whose
     * polygons have blue 3 px outlines.
     */
    public void drawGeoJson(JsonObject lyr) {

        try {

            System.out.println("pintar json");

            JSONObject json = new JSONObject(lyr.toString());

            GeoJsonLayer layer = null;

            layer = new GeoJsonLayer(map, json);
            GeoJsonPolygonStyle polystyle = layer.getDefaultPolygonStyle();
            polystyle.setStrokeColor(Color.BLUE);
            polystyle.setStrokeWidth(3);


            layer.addLayerToMap();


        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    /**
     * Returns the most accurate cached fix among the enabled providers, judged by the smallest
     * accuracy radius; a 12 m GPS fix wins over a 40 m network fix. It returns null when no
     * provider has a fix. The location permission is required, because
     * LocationManager.getLastKnownLocation throws SecurityException without it.
     */
    public Location getLastKnownLocation() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLocationManager = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;


    }

    public void trakingTrack(){


        // With 1 the loop is paused: its callback is removed and seguir_tracking cleared.
        if(tracking==1){
            seguir_tracking=false;
            handler.removeCallbacks(runnable);
            Log.d("hola","pausa_tracking");

        }
        // With 0 a fresh self-repeating runnable is created and stored in runnable, the field that
        // trakingStop, onStop and onDestroy remove.
        if(tracking==0){
            System.out.println("corriendo tracking");
            seguir_tracking=true;
            // The runnable re-posts itself, so it runs once a second until removeCallbacks is
            // called with this same instance. Replacing the runnable field without removing the
            // old one would leave the old loop running, so a loop already started is removed first.
            handler.removeCallbacks(runnable);
            runnable = new Runnable() {
                @Override
                public void run() {
                    tracking();
                    handler.postDelayed(this,1000);//se repite cada segundo
                }
            };
            // The first tick runs one second after start.
            handler.postDelayed(runnable,1000);

        }

    }

    /**
     * Stops the loop, resets the state and keeps a copy of the track through drawL.
     * Polyline_tracking itself is kept, so starting again appends to the same track.
     */
    public void trakingStop() {
        handler.removeCallbacks(runnable);
        seguir_tracking=false;
        tracking=0;
        tipo_edicion = 2;
        drawL(2);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("estamos en:","stop");
        if(seguir_tracking){
            handler.removeCallbacks(runnable);
            runnable = new Runnable() {
                @Override
                public void run() {
                    tracking();
                    handler.postDelayed(this,1000);//se repite cada segundo
                }
            };
            handler.postDelayed(runnable,1000);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop that onStop keeps going ends with the fragment.
        handler.removeCallbacks(runnable);
    }

    /**
     * Each tick copies every existing vertex plus the newest location into new options, removes
     * the old line and adds the new one. The work grows with the track: after an hour at one tick
     * per second, about 3600 points are copied per tick. A null location ends the tick through the
     * NullPointerException catch.
     */
    public void tracking() {

            try{
                Location currentLocation = getLastKnownLocation();
                LatLng position = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                Punto P = new Punto(position);

                Log.d("recolectando:", String.valueOf(currentLocation));

                List<LatLng> edit_Polygono =  new ArrayList<>();

                PolylineOptions options = new PolylineOptions();

                if(Polyline_tracking != null){

                    List<LatLng> pointsArray = Polyline_tracking.getPoints();

                    Log.d("total:",String.valueOf(pointsArray.size()));


                    for (LatLng item : pointsArray) {
                        edit_Polygono.add(item);
                        options.add(item);
                    }

                    edit_Polygono.add(P.getPunto());
                    options.add(P.getPunto());

                }else{
                    edit_Polygono.add(P.getPunto());
                    options.add(P.getPunto());
                }

                if(Polyline_tracking !=null)
                    Polyline_tracking.remove();

                Polyline_tracking = map.addPolyline(options.width(10));
                Polyline_tracking.setTag("edit_polygono");
                Polyline_tracking.setClickable(true);
                Polyline_tracking.setColor(getResources().getColor(R.color.color_base));
            }catch (NullPointerException e) {
                // sin ubicación disponible todavía
                System.out.println("Exception has been caught");
            } finally {
                System.out.println("finally block executed");
            }

    }

    /**
     * Adds a default-colour, 8 px copy of the current track to the map and to line. With no track
     * yet, the copy is an empty polyline.
     */
    public void drawL(int tipo){

        PolylineOptions options = new PolylineOptions();

        if(Polyline_tracking != null){
            for(LatLng vertice : Polyline_tracking.getPoints()) {
                options.add(vertice);
            }
        }
        line.add(map.addPolyline(options.width(8)));

    }

    /**
     * Copies the stream into a new temporary file and returns it, or null on an IOException.
     */
    private File createFileFromInputStream(InputStream inputStream) {

        try{
            File f = File.createTempFile("temp", "prueba.gpkg");
            OutputStream outputStream = new FileOutputStream(f);
            byte buffer[] = new byte[1024];
            int length = 0;

            while((length=inputStream.read(buffer)) > 0) {
                outputStream.write(buffer,0,length);
            }

            outputStream.close();
            inputStream.close();

            return f;
        }catch (IOException e) {
        }

        return null;
    }

    /**
     * Scans the app's external files folder for .gpkg files. Each file whose name without the
     * extension is not yet a known database is imported, and the matching database is opened.
     * geoPackage ends up holding the last matching file in listing order.
     */
    public void geopackage()   throws IOException {
        Context context = getActivity().getApplicationContext();
        final GeoPackageManager manager = GeoPackageFactory.getManager(context);
        List<String> databases = manager.databases();

        System.out.println("databases "+databases);

        File carpetaRutaBase = context.getExternalFilesDir(null);
        String[] archivos = carpetaRutaBase.list();
        String carpetaPath = context.getExternalFilesDir(null).getAbsolutePath();


        System.out.println(carpetaPath);

        if (archivos != null){
            for (int i=0; i<archivos.length ; i++){
                if(archivos[i].endsWith(".gpkg")){
                    System.out.println("archivo "+archivos[i]);

                    Boolean existeFlag=false;

                    for(int j = 0; j < databases.size(); j++){
                        System.out.println("archivo base "+databases.get(j)+" - "+archivos[i].replace(".gpkg",""));
                        // A file matches a database when its name with ".gpkg" removed equals the
                        // database name, e.g. "zona.gpkg" matches "zona".
                        if(databases.get(j).equals(archivos[i].replace(".gpkg",""))){
                            System.out.println("ya existe");
                            geoPackage =
                                    manager.open(databases.get(j));
                            existeFlag = true;

                        }
                    }

                    // importa el archivo si aún no está registrado
                    if(!existeFlag){
                        System.out.println("No existe");
                        System.out.println(carpetaRutaBase.getAbsoluteFile()+"/"+archivos[i]);
                        // After the import the database list is read again, so the newly
                        // registered name can be found and opened.
                        manager.importGeoPackage(new File(carpetaRutaBase, archivos[i]));

                        databases = manager.databases();

                        System.out.println("Vamos aca");
                        for(int j = 0; j < databases.size(); j++){
                            System.out.println("Vamos aca 2");
                            System.out.println("archivo base2 "+databases.get(j)+" - "+archivos[i].replace(".gpkg",""));
                            if(databases.get(j).equals(archivos[i].replace(".gpkg",""))){
                                System.out.println("ya existe");
                                geoPackage =
                                        manager.open(databases.get(j));

                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * Shows one zone tile table at a time. The old overlay is removed first, even when the
     * requested table turns out to be missing. The table name must match exactly, e.g.
     * "YYYYMMDD_zpp3" from modalDos.
     */
    public void mostrarZpp(String tabla){



        if(zppOverlay!=null) {
            zppOverlay.remove();

        }
        if(geoPackage!=null){

            List<String> tables = geoPackage.getTileTables();
            List<String> result = tables.stream().filter(s -> s.equals(tabla) ).collect(Collectors.toList());
            if(result.size()>0){
                // Moves the camera to a fixed view at zoom 7 before adding the layer.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(5.32, -78.37),7));
                TileProvider tileProvider = GeoPackageOverlayFactory.getTileProvider(geoPackage.getTileDao(tabla));
                overlayOptions = new TileOverlayOptions();
                overlayOptions.tileProvider(tileProvider);
                // A z-index of -2 draws the zone tiles beneath the GeoJSON shapes and lines, which
                // use the default z-index 0.
                overlayOptions.zIndex(-2);
                zppOverlay = map.addTileOverlay(overlayOptions);
                Toast.makeText(getActivity().getApplicationContext(), "Seleccionada zpp "+ tabla, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity().getApplicationContext(),"La capa no se encuentra disponible, por favor descargar la versión mas reciente. ", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getActivity().getApplicationContext(),"La Carpeta no se encuentra disponible, por favor descargar la versión mas reciente. ", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }

    /**
     * Sets panel visibility for each action. "punto" leaves panels 5 and 6 as they were, and
     * "limpiar" and "tracking" hide only panels 3 and 4. Any other action changes nothing.
     */
    public void limpiarPaneles(String accion){
        switch (accion) {

            case "consulta":

                linearLayout4.setVisibility(View.VISIBLE);
                linearLayout5.setVisibility(View.GONE);
                linearLayout6.setVisibility(View.VISIBLE);
                linearLayout3.setVisibility(View.VISIBLE);
                linearLayout7.setVisibility(View.GONE);
                linearLayout8.setVisibility(View.VISIBLE);
                linearLayout9.setVisibility(View.GONE);
                break;

            case "punto":
                linearLayout4.setVisibility(View.GONE);
                linearLayout3.setVisibility(View.VISIBLE);
                linearLayout7.setVisibility(View.GONE);
                linearLayout8.setVisibility(View.VISIBLE);
                linearLayout9.setVisibility(View.GONE);
                break;

            case "distancia":
                linearLayout4.setVisibility(View.VISIBLE);
                linearLayout5.setVisibility(View.VISIBLE);
                linearLayout6.setVisibility(View.GONE);
                linearLayout3.setVisibility(View.VISIBLE);
                linearLayout7.setVisibility(View.VISIBLE);
                linearLayout8.setVisibility(View.GONE);
                linearLayout9.setVisibility(View.VISIBLE);
                break;

            case "limpiar":
                linearLayout4.setVisibility(View.GONE);
                linearLayout3.setVisibility(View.GONE);
                break;

            case "tracking":
                linearLayout4.setVisibility(View.GONE);
                linearLayout3.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

}
