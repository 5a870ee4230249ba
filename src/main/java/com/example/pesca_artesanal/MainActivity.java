/*
 * Serves as the login screen. On creation it checks the location permission, then reads an id and
 * nombre from the private "sesion" preferences and, when both are set, goes straight to
 * MenuActivity with them in a Bundle. Otherwise login reads the two text fields and postData sends
 * them as a Usuario through Retrofit. A successful reply is written back to the same "sesion" keys
 * and opens MenuActivity, so the next launch skips the form. Permission answers come back through
 * onRequestPermissionsResult, which routes each one to a granted or denied handler that shows a
 * toast and may set a flag.
 */
package com.example.pesca_artesanal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.pesca_artesanal.interfaces.ApiService;
import com.example.pesca_artesanal.models.Usuario;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    SharedPreferences preferences;
    /**
     * Request codes that tie each permission request to its case in onRequestPermissionsResult, so
     * the three values must stay distinct.
     */
    private static final int MY_LOCATION_REQUEST_CODE  = 1;
    private static final int CODIGO_PERMISOS_ALMACENAMIENTO = 2;
    private static final int CODIGO_PERMISOS_CAMARA = 3;
    private ProgressBar spinner;
    /**
     * These flags start false and are set true only by the granted handlers; nothing in this class
     * resets them.
     */
    private boolean tienePermisoCamara = false;
    private boolean tienePermisoAlmacenamiento = false;


    /**
     * When fine location is not yet granted, this clears the saved session and then asks for the
     * permission. The answer does not come back as a return value; it arrives later in
     * onRequestPermissionsResult under code 1.
     */
    private void verificarYPedirPermisosDeUbicacion() {
        boolean permisoConcedido = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Si está concedido, entonces llamar al método que se hace cuando se concede
        if (permisoConcedido) {
            this.permisoDeUbicacionConcedido();
        } else {
            // Eliminar datos de sesion si no se tiene el permiso
            this.preferences = getSharedPreferences("sesion", Context.MODE_PRIVATE);
            // commit writes synchronously, so the read of "sesion" later in onCreate already sees
            // the cleared keys.
            preferences.edit().clear().commit();
            // De otra forma, entonces pedir el permiso.
            // Cuando acepte o deniegue, entonces se llamará a onRequestPermissionsResult

            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    MY_LOCATION_REQUEST_CODE
            );
        }
    }

    /**
     * Same pattern for the camera: a granted permission goes straight to its handler, otherwise
     * the answer arrives later under code 3.
     */
    private void verificarYPedirPermisosDeCamara() {
        boolean permisoConcedido = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (permisoConcedido) {
            this.permisoDeCamaraConcedido();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.CAMERA
                    },
                    CODIGO_PERMISOS_CAMARA
            );
        }
    }
    /**
     * Same pattern for external storage writes, answered under code 2.
     */
    private void verificarYPedirPermisosDeAlmacenamiento() {
        boolean permisoConcedido = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (permisoConcedido) {
            this.permisoDeAlmacenamientoConcedido();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    CODIGO_PERMISOS_ALMACENAMIENTO
            );
        }
    }

    /**
     * Android hands back the code that was passed to requestPermissions. Each case treats a result
     * as granted only when grantResults is non-empty and its first entry is granted. A cancelled
     * request gives empty arrays and therefore takes the denied branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_LOCATION_REQUEST_CODE:
                System.out.println("perimso MY_LOCATION_REQUEST_CODE");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.permisoDeUbicacionConcedido();
                } else {
                    this.permisoDeUbicacionDenegado();
                }
                break;
            case CODIGO_PERMISOS_ALMACENAMIENTO:
                System.out.println("perimso CODIGO_PERMISOS_ALMACENAMIENTO");

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.permisoDeAlmacenamientoConcedido();
                } else {
                    this.permisoDeAlmacenamientoDenegado();
                }
                break;
            case CODIGO_PERMISOS_CAMARA:
                System.out.println("perimso CODIGO_PERMISOS_CAMARA");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.permisoDeCamaraConcedido();
                } else {
                    this.permisoDeCamaraDenegado();
                }
                break;
        }
    }
    /**
     * The granted handlers show a toast and record the permission in a flag; the denied handlers
     * only show a toast.
     */
    private void permisoDeAlmacenamientoConcedido() {
        Toast.makeText(this, "El permiso para el almacenamiento está concedido", Toast.LENGTH_SHORT).show();
        this.tienePermisoAlmacenamiento = true;
    }

    private void permisoDeAlmacenamientoDenegado() {
        Toast.makeText(this, "El permiso para el almacenamiento está denegado", Toast.LENGTH_SHORT).show();
    }

    private void permisoDeCamaraConcedido() {
        Toast.makeText(this, "El permiso para la cámara está concedido", Toast.LENGTH_SHORT).show();
        this.tienePermisoCamara = true;
    }

    private void permisoDeCamaraDenegado() {
        Toast.makeText(this, "El permiso para la cámara está denegado", Toast.LENGTH_SHORT).show();
    }
    private void permisoDeUbicacionConcedido() {
        Toast.makeText(this, "El permiso para la Ubicación está concedido", Toast.LENGTH_SHORT).show();
        this.tienePermisoCamara = true;
    }

    private void permisoDeUbicacionDenegado() {
        Toast.makeText(this, "El permiso para la Ubicación está denegado", Toast.LENGTH_SHORT).show();
    }




    /**
     * The permission check runs before anything else, so when location is not granted the session
     * has already been cleared before it is read here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        verificarYPedirPermisosDeUbicacion();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();

        //verificar si existe una sesion espejificar si error o iniciar sesion.
        this.preferences = getSharedPreferences("sesion",Context.MODE_PRIVATE);
        Context context = getApplicationContext();
        // "none" is the default returned for a missing key. The user is forwarded only when
        // neither value equals that default.
        String id = this.preferences.getString("id", "none");
        String nombre = this.preferences.getString("nombre", "none");
        spinner = findViewById(R.id.progressBar);
        spinner.setVisibility(View.GONE);

        if(id != "none" && nombre != "none") {
            spinner.setVisibility(View.VISIBLE);
            CharSequence text = "Bienvenido ";
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();

            Intent intent = new Intent(MainActivity.this, MenuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("nombre", nombre);
            intent.putExtras(bundle);
            startActivity(intent);
            // finish removes the login screen, so pressing back from MenuActivity does not return
            // to it.
            this.finish();
        }
    }

    /**
     * Bound from the layout as a click handler. It shows the spinner, and the callback in postData
     * hides it again whatever the outcome.
     */
    public void login(View view) {

        spinner.setVisibility(View.VISIBLE);
        System.out.println("login");
        EditText jvv_input = findViewById(R.id.jvv_input);
        EditText pwd_input = findViewById(R.id.pwd);
        String jvv = jvv_input.getText().toString();
        String pwd = pwd_input.getText().toString();

        postData(jvv,pwd);
    }
    /**
     * A new Retrofit instance is built on every call. enqueue runs the request off the main
     * thread, and on Android the callbacks are delivered back on the main thread, which is why
     * they can touch the spinner and start activities.
     */
    private void postData(String jvv, String pwd) {

        Context context = getApplicationContext();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://geopesca.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);

        Usuario usuario = new Usuario(jvv,pwd);
        Call<Usuario> call = apiService.PostData(usuario);
        call.enqueue(new Callback<Usuario>() {
            @Override
            public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                spinner.setVisibility(View.GONE);
                CharSequence text;
                // A status other than success carries no body: its code is shown as the error.
                if(response.body() == null){
                    // With no body, only the HTTP status code is shown, for example "Error found
                    // is : 401".
                    Toast.makeText(context, "Error found is : " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // isError separates a rejected login from an accepted one inside a reply that has
                // a body. The server message is shown in both cases.
                boolean error = response.body().isError();
                if(error){
                    text = response.body().getMessage();
                    Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    toast.show();
                }else{
                    String m = response.body().getMessage();
                    text = "Bienvenido "+m;
                    Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    toast.show();


                    preferences = getSharedPreferences("sesion",Context.MODE_PRIVATE);
                    SharedPreferences.Editor sEditor = preferences.edit();
                    // These are exactly the keys onCreate reads, which is what lets a later launch
                    // skip the form.
                    sEditor.putString("id",response.body().getResult().getIduser());
                    sEditor.putString("nombre",response.body().getResult().getName());
                    sEditor.commit();

                    Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id",response.body().getResult().getIduser());
                    bundle.putString("nombre",response.body().getResult().getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onFailure(Call<Usuario> call, Throwable t) {
                System.out.println("fallo en el login");
                spinner.setVisibility(View.GONE);
                CharSequence text = "Error found is : " + t.getMessage();
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.show();


            }
        });
    }


    }
