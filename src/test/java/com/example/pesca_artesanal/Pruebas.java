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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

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

    static final String ERROR_500 = "HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\n\r\n";

    /**
     * Runs paso while every request goes through a proxy here that answers it with respuesta, as a
     * server in trouble does; HTTPS is opened with the stand-in servers' certificate.
     */
    static void conServidorQueResponde(String respuesta, Runnable paso) throws Exception {
        char[] clave = "standin".toCharArray();
        KeyManagerFactory llaves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        llaves.init(KeyStore.getInstance(new File("target/stubs/standin.p12"), clave), clave);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(llaves.getKeyManagers(), null, null);
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread hilo = new Thread(() -> {
            while (!proxy.isClosed()) {
                try (Socket cliente = proxy.accept()) {
                    Socket socket = cliente;
                    if (leerPedido(socket.getInputStream()).startsWith("CONNECT")) {
                        socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                        SSLSocket seguro = (SSLSocket) tls.getSocketFactory().createSocket(cliente, null, cliente.getPort(), true);
                        seguro.setUseClientMode(false);
                        socket = seguro;
                        leerPedido(socket.getInputStream());
                    }
                    OutputStream salida = socket.getOutputStream();
                    salida.write(respuesta.getBytes(StandardCharsets.ISO_8859_1));
                    salida.flush();
                    socket.close();
                } catch (IOException e) {
                    // el cliente se fue, o el proxy se cerró
                }
            }
        });
        hilo.setDaemon(true);
        hilo.start();
        ProxySelector antes = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(proxy.getInetAddress(), proxy.getLocalPort())));
        try {
            paso.run();
        } finally {
            ProxySelector.setDefault(antes);
            proxy.close();
        }
    }

    /** Reads a request's head and its body, and returns the head. */
    private static String leerPedido(InputStream entrada) throws IOException {
        StringBuilder cabeza = new StringBuilder();
        int b;
        while (cabeza.indexOf("\r\n\r\n") < 0 && (b = entrada.read()) != -1) {
            cabeza.append((char) b);
        }
        Matcher largo = Pattern.compile("(?i)content-length: *(\\d+)").matcher(cabeza);
        if (largo.find()) {
            entrada.readNBytes(Integer.parseInt(largo.group(1)));
        }
        return cabeza.toString();
    }
}
