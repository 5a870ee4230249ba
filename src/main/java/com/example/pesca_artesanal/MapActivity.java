/*
 * Shows a Google map with a heat-map layer read from a raw JSON resource, writes tapped or current
 * coordinates into two text views, and records a walked track. onCreate only requests the map;
 * onMapReady does the rest of the setup because mMap is null until then, and every drawing method
 * depends on that order. A dialog starts or stops recording: a Handler reruns tracking once per
 * second, and each tick rebuilds Polyline_tracking with the best cached location appended.
 * Stopping copies that line into the line list. The shared runnable is replaced on each start and
 * removed by trakingStop, onStop and onDestroy.
 */
package com.example.pesca_artesanal;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.pesca_artesanal.geometry.Punto;
import com.example.pesca_artesanal.wms.TileProviderFactory;
import com.example.pesca_artesanal.wms.WMSTileProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.HeatmapTileProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMyLocationClickListener,
        GoogleMap.OnCameraMoveListener {

    GoogleMap mMap;
    /**
     * Holds the live track. It is null until the first tick that has a location, and is replaced
     * by a new polyline on every tick after that.
     */
    Polyline Polyline_tracking;
    private static final int MY_LOCATION_REQUEST_CODE  = 1;
    LocationManager mLocationManager;

    TextView txtlatitud;
    TextView txtlongitud;
    Button btnModal;

    /**
     * Picks the branch in trakingTrack: 1 pauses the loop and 0 starts it. trakingStop puts it
     * back to 0.
     */
    int tracking = 0;
    /**
     * Created while the activity is constructed on the main thread, so the posted runnables run
     * there and may touch mMap.
     */
    final Handler handler = new Handler();
    Runnable runnable;

    /**
     * True while recording should continue; onStop checks it to decide whether to repost the loop.
     */
    Boolean seguir_tracking = false;
    /**
     * Holds finished tracks, one polyline added per drawL call.
     */
    List<Polyline> line = new ArrayList<>() ;
    private int tipo_edicion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        txtlatitud =findViewById(R.id.txtlatitud);
        txtlongitud =findViewById(R.id.txtlongitud);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Listeners and the heat map are attached here because the map exists only once this callback
     * fires.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        googleMap.setOnMapClickListener(this);
        mMap.setOnMapLongClickListener(this);

        //Agregar mapa de calor
        mMap.getUiSettings().setZoomControlsEnabled(true);//zoo
        addHeatMap();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    MY_LOCATION_REQUEST_CODE
            );

        }





        mMap.setOnMyLocationClickListener(this);
        // Uses whichever cached fix is most accurate; when no provider has one, the camera and
        // text views are left as they are.
        Location locacion = getLastKnownLocation();
        System.out.println("ubicación "+locacion);
        if(locacion!= null){
            LatLng someLatLng = new LatLng(locacion.getLatitude(), locacion.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(someLatLng, 18));
            // substring(0,6) keeps the first six characters of the number's text, so -74.08172
            // becomes "-74.08" and 4.60971 becomes "4.6097".
            this.txtlongitud.setText(""+String.valueOf(locacion.getLongitude()).substring(0,6));
            this.txtlatitud.setText(""+String.valueOf(locacion.getLatitude()).substring(0,6));
            if(locacion != null){
                mMap.setMyLocationEnabled(true);
                Log.d("lat:Lon", String.valueOf(someLatLng));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(someLatLng, 18));

                this.txtlongitud.setText(""+String.valueOf(locacion.getLongitude()).substring(0,6));
                this.txtlatitud.setText(""+String.valueOf(locacion.getLatitude()).substring(0,6));

            }
        }
    }

    /**
     * A tap replaces the displayed coordinates with the tapped point, cut to six characters as in
     * onMapReady.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        this.txtlongitud.setText(""+String.valueOf(latLng.longitude).substring(0,6));
        this.txtlatitud.setText(""+String.valueOf(latLng.latitude).substring(0,6));
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        this.txtlongitud.setText(""+String.valueOf(latLng.longitude).substring(0,6));
        this.txtlatitud.setText(""+String.valueOf(latLng.latitude).substring(0,6));
    }

    @Override
    public void onCameraMove() {
    }



    public  void onclick(View view){
        finish();
    }

    /**
     * Ok starts the loop and Cancel runs trakingStop, so Cancel is also how a running track is
     * ended and saved into line.
     */
    public void modal(View view){
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Desea iniciar tracking ?");
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        trakingTrack();
                        Context context = getApplicationContext();
                        CharSequence text = "Iniciando Tracking";
                        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        trakingStop();
                        Context context = getApplicationContext();
                        CharSequence text = "Finalizando Tracking";
                        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });


// create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Opens the drawer menu as a popup next to the pressed view. Choosing an item only shows its
     * title in a toast.
     */
    public void dialog(View view){
        System.out.println("pailas");
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.drawer_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(final MenuItem item) {
                CharSequence text = item.getTitle();
                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.show();
                return true;
            }
        });
        popup.show();
    }

    /**
     * A JSON error in the raw resource is reported with a long toast. On success every point
     * becomes one weighted point of the heat-map overlay.
     */
    private void addHeatMap() {
        List<LatLng> list = null;
        try {
            list = readItems(R.raw.jvv);
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "Problem reading list of locations.", Toast.LENGTH_LONG).show();
        }
        System.out.println(list);
        // Create a heat map tile provider, passing it the latlngs.
        HeatmapTileProvider provider = new HeatmapTileProvider.Builder()
                .data(list)
                .build();
        // Add a tile overlay to the map, using the heat map tile provider.
        mMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
    }
    /**
     * A Scanner with the \\A delimiter returns the whole stream as one token. The resource must be
     * a JSON array of objects that each have numeric lat and lng fields, so
     * [{"lat":4.6,"lng":-74.1}] gives one LatLng. A missing field throws JSONException to the
     * caller.
     */
    private List<LatLng> readItems(int resource) throws JSONException {
        List<LatLng> list = new ArrayList<LatLng>();

        InputStream inputStream = this.getApplicationContext().getResources().openRawResource(resource);
        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        String json = scanner.next();
        scanner.close();

        JSONArray array = new JSONArray(json);

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            double lat = object.getDouble("lat");
            double lng = object.getDouble("lng");
            LatLng latLng = new LatLng(lat, lng);
            list.add(latLng);
        }
        return list;
    }

    /**
     * Adds a WMS tile overlay built from the given server and layer on top of any overlays already
     * on the map.
     */
    private void Maplayers(String BASE_URL, String LAYER){
        // Add a tile overlay to the map, using the OSGeo tile provider.
        WMSTileProvider osgeoWmsTileProvider = TileProviderFactory.getOsgeoWmsTileProvider(LAYER, BASE_URL);
        mMap.addTileOverlay(new TileOverlayOptions().tileProvider(osgeoWmsTileProvider));

    }
    public void wmsService(View view){
        Context context = getApplicationContext();
        CharSequence text = "Wms Service";
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        String BASE_URL="";
        String LAYER="";
        Maplayers(BASE_URL, LAYER);
    }


    /**
     * Asks every enabled provider for its cached fix and keeps the one with the smallest accuracy
     * radius, so a 12 m fix beats a 30 m one. It returns null when no provider has a fix. No new
     * fix is requested, so the result can be old.
     */
    public Location getLastKnownLocation() {
        mLocationManager = (LocationManager)getApplicationContext().getSystemService(LOCATION_SERVICE);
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

    /**
     * When tracking is 0, any earlier runnable is removed and a new one is posted. It calls
     * tracking and reposts itself every 1000 ms, so about five seconds produce five ticks.
     */
    public void trakingTrack(){
        if(tracking ==1){
            seguir_tracking = false;
            handler.removeCallbacks(runnable);
            Log.d("hola", "pausa_tracking");
        }if(tracking==0){
            System.out.println("corriendo tracking");
            seguir_tracking = true;
            // A loop already started is removed first, so a second Ok leaves only one running.
            handler.removeCallbacks(runnable);
            runnable = new Runnable(){
                @Override
                public void run(){
                    tracking();
                    handler.postDelayed(this, 1000);
                }
            };

            handler.postDelayed(runnable, 1000);
        }
    }
    /**
     * Stops the loop and clears both state values, then drawL saves a copy of the current track.
     */
    public void trakingStop(){

        handler.removeCallbacks(runnable);
        seguir_tracking = false;
        tracking = 0;
        this.tipo_edicion = 2;
        drawL(2);
    }

    /**
     * While recording is on, the loop is reposted rather than stopped. Recording therefore
     * continues while the activity is hidden, until trakingStop or onDestroy removes it.
     */
    @Override
    protected void onStop(){
        super.onStop();
        Log.d("estamos en:","stop");
        if(seguir_tracking){
            handler.removeCallbacks(runnable);

            runnable = new Runnable(){
                @Override
                public void run(){
                    tracking();
                    handler.postDelayed(this, 1000);
                }
            };

            handler.postDelayed(runnable, 1000);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The loop that onStop keeps going ends with the activity.
        handler.removeCallbacks(runnable);
    }

    /**
     * Each tick copies the old track's points into new options, appends the latest location and
     * swaps the polyline, so a 3-point track becomes a 4-point one. When no location is cached,
     * the null fix throws NullPointerException; the catch absorbs it, that tick adds nothing and
     * the loop goes on.
     */
    public void tracking(){
        try{
            Location locacion = getLastKnownLocation();
            LatLng someLatLng = new LatLng(locacion.getLatitude(), locacion.getLongitude());
            Punto punto = new Punto(someLatLng);
            Log.d("recolectando:", String.valueOf(locacion));


            List<LatLng> all_points_ = new ArrayList<LatLng>();
            PolylineOptions polylineOptions = new PolylineOptions();
            if(Polyline_tracking != null){
                List<LatLng> all_points = Polyline_tracking.getPoints();
                Log.d("total:", String.valueOf(all_points.size()));
                for (LatLng i_point : all_points) {
                    polylineOptions.add(i_point);
                }
                all_points.add(punto.getPunto());
                polylineOptions.add(punto.getPunto());
            }else{
                polylineOptions.add(punto.getPunto());
            }
            if(Polyline_tracking != null){
                // The old polyline is removed before the new one is added, so the map shows only
                // one live track line.
                Polyline_tracking.remove();
            }

            Polyline_tracking = mMap.addPolyline(polylineOptions.width(10));
            Polyline_tracking.setTag("edit_polygono");
            Polyline_tracking.setClickable(true);
            Polyline_tracking.setColor(getResources().getColor(R.color.color_base));

        }catch(NullPointerException ex) {
                System.out.println("Exception has been caught");
        }finally {
                System.out.println("finally block executed");
        }

    }
    /**
     * Copies the current track's points into a new, thinner polyline (width 8 against 10) and
     * keeps it in line. Polyline_tracking itself is left on the map.
     */
    public void drawL(int opcion){
        List<LatLng> all_points = new ArrayList<LatLng>();
        PolylineOptions polylineOptions = new PolylineOptions();
        if(Polyline_tracking != null){
            all_points = Polyline_tracking.getPoints();
            for (LatLng i_point : all_points) {
                polylineOptions.add(i_point);
            }
        }
        line.add(mMap.addPolyline(polylineOptions.width(8)));
    }


}
