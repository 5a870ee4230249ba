/*
 * Hosts the main screen: a toolbar with a navigation drawer whose items swap fragments in
 * container_fragment2, plus one item that downloads a GeoPackage file. onCreate reads the session
 * user from the "sesion" preferences into the drawer header and picks the first fragment from the
 * launching intent. Drawer taps go through onNavigationItemSelected to displayView, which either
 * replaces the fragment or starts a DownloadFileFromURL task. displayView and the task share
 * fechaTemp, which must be set before the task runs because it names the saved file. The task
 * shows and updates the progress dialog that onCreateDialog builds.
 */
package com.example.pesca_artesanal;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.pesca_artesanal.base.Utiles;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MenuActivity extends AppCompatActivity  implements  NavigationView.OnNavigationItemSelectedListener {

    private int EXTERNAL_STORAGE_PERMISSION_CODE = 23;
    ActionBarDrawerToggle actionBarDrawerToggle;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;
    Bundle activity;
    String user;
    String username;
    DownloadManager manager;

    // Progress Dialog
    private ProgressDialog pDialog;

    /**
     * Date string in yyyy-MM-dd form, set when a download starts; doInBackground and its failure
     * cleanup both build the file name from it, reading the field as it is when the task runs.
     */
    String fechaTemp ="";
    // File url to download
    private static String file_url = "http://downloads.example/zpp/xxxx-xx-xx.gpkg";

    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type = 0;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // creamos una barra de acción
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        drawerLayout = findViewById(R.id.drawer2);
        navigationView = findViewById(R.id.navigationView);
        // Registers this activity as the drawer's item listener, so every drawer tap arrives in
        // onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle ties the toolbar's drawer icon to the drawer; adding it as a drawer listener
        // and calling syncState makes the icon follow the drawer's open or closed state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(MenuActivity.this, drawerLayout,toolbar,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        actionBarDrawerToggle.syncState();
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        View headerView = navigationView.getHeaderView(0);
        TextView nombreuser = headerView.findViewById(R.id.nombreUser);
        // Session values are read from the "sesion" preferences; if a key is absent, "none" is
        // used, so the header would read "Usuario: none".
        preferences = getSharedPreferences("sesion", Context.MODE_PRIVATE);
        String id = preferences.getString("id", "none");
        String nombre = preferences.getString("nombre", "none");
        System.out.println(id+" - sesion -"+nombre);
        user = id;
        username = nombre;
        Bundle objetobundle = getIntent().getExtras();
        nombreuser.setText("Usuario: " + username);
        System.out.println("actividad: "+objetobundle.getString("actividad"));
        Fragment inicioFragment ;

        // Any "actividad" extra, whatever its value, opens the record list first; without it the
        // map is shown.
        if (objetobundle.getString("actividad") != null) {
            inicioFragment  = new ListadoRegistroFragment();
        } else {
            inicioFragment  = new MapFragment();
        }

   // Uses add rather than replace because the container starts empty here; later swaps in
   // displayView use replace so the previous fragment is removed.
   getSupportFragmentManager().beginTransaction().add(R.id.container_fragment2, inicioFragment).commit();



    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closes the drawer before switching content. Returning false leaves the tapped item
        // unhighlighted in the NavigationView.
        drawerLayout.closeDrawer(GravityCompat.START);
        System.out.println("ïtem menu "+item.getItemId());
        displayView(item.getItemId());
        return false;
    }
    // para display views en el menu lateral
    public void displayView(int item){
        String catTitle = getString(R.string.app_name);
        Fragment fragment = null;

        switch (item) {
            case R.id.mapa:
                findViewById(R.id.btns_toolbar2).setVisibility(View.VISIBLE);
                fragment = new MapFragment();
                break;
            case R.id.registro:
                findViewById(R.id.btns_toolbar2).setVisibility(View.INVISIBLE);
                fragment = new ListadoRegistroFragment();
                break;
            case R.id.descargo:
                findViewById(R.id.btns_toolbar2).setVisibility(View.INVISIBLE);
                fragment = new DisclaimerFragment();
                break;
            case R.id.info:
                findViewById(R.id.btns_toolbar2).setVisibility(View.INVISIBLE);
                fragment = new AboutFragment();
                break;
            case R.id.creditos:
                findViewById(R.id.btns_toolbar2).setVisibility(View.INVISIBLE);
                fragment = new CreditsFragment();
                break;

            // This item sets no fragment, so fragment stays null and no transaction runs; the
            // download starts only if write permission to external storage is already granted.
            case R.id.descarga:
                   int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                 if (permission == PackageManager.PERMISSION_GRANTED) {
                     // Today's date in the America/Bogota zone with no day offset, as yyyy-MM-dd;
                     // it fills the URL and also names the saved file.
                     fechaTemp = Utiles.obtenerFechaActual("America/Bogota",0);
                     // file_url keeps the date placeholder so every download uses the current date
                     String url = file_url.replace("xxxx-xx-xx",fechaTemp);
                     System.out.println("archivo descargado: "+url);
                     // A new task instance is made for each tap because an AsyncTask can be
                     // executed only once.
                     new DownloadFileFromURL().execute(url);
            }else{
                     // Without permission, only the system request is shown, with request code
                     // 100; this call starts no download, so the item must be tapped again after
                     // permission is granted.
                     String permissionsToRequest[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                     ActivityCompat.requestPermissions(this,permissionsToRequest,100);
            }

        }
        // Ids with no case, and the download item, leave fragment null, so the current screen
        // stays.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_fragment2, fragment);
            fragmentTransaction.commit();

        }

    }


    /**
     * Inner, non-static class, so it can call the activity's showDialog, dismissDialog and
     * getExternalFilesDir and read fechaTemp. onPreExecute, onProgressUpdate and onPostExecute run
     * on the UI thread; doInBackground runs on a worker thread.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first showDialog for this id calls onCreateDialog, which creates pDialog;
            // onProgressUpdate needs pDialog set, so this must run before any progress is
            // published.
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // This first connection is used only to read the content length; the bytes come
                // from a second connection that url.openStream() opens below.
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();


                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file

                String path = getExternalFilesDir(null).getAbsolutePath();
                System.out.println(path);

            // Writes to the app-specific external files directory as fechaTemp plus ".gpkg";
            // FileOutputStream truncates an existing file with that name.
            output = new FileOutputStream(path + "/" + fechaTemp + ".gpkg");


            // Reads up to 1024 bytes per pass; count is how many were actually read, so only that
            // many are written.
            byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 cannot overflow an int on large files; for
                    // example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50, published as
                    // the string "50".
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null", so the log
                // call always gets a string.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // A download cut short leaves no half-written GeoPackage behind, and its error is
                // shown when the dialog closes.
                if (output != null) {
                    // output is non-null only once the file was opened, so the delete runs only
                    // when a file may exist; getExternalFilesDir(null) plus the same name points
                    // to the path written above.
                    new File(getExternalFilesDir(null), fechaTemp + ".gpkg").delete();
                }
                return "Error found is : " + e.getMessage();
            }

            // null tells onPostExecute the download succeeded; any non-null string is error text
            // to show.
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String error) {
            // dismiss the dialog after the file was downloaded, or show why it was not
            dismissDialog(progress_bar_type);
            // Shows the error from doInBackground as a long toast; a successful download only
            // closes the dialog.
            if (error != null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        }
    }






    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                // A horizontal, determinate bar with max 100, matching the percentage that
                // doInBackground publishes.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Descargando ZPP, Por Favor esperar.");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            // Any other id gets no dialog.
            default:
                return null;
        }
    }
}
