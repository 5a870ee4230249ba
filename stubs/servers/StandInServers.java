// Stand-in servers for the four servers that the app names (see README), on 127.0.0.1:80 and :443;
// a hosts file of the run points the names here. They work from their input and the data files
// beside this one:
//   https /login            login (geopesca.example): checks usuarios.json
//   https /registro/...     sync (fishing-registry.example): stores each record in target/stubs
//   https /thredds/wms/...  ocean data (nrt.cmems-du.eu): WMS 1.1.1 GetFeatureInfo from oceano.txt
//   http  /zpp/<date>.gpkg  downloads (downloads.example): builds that day's GeoPackage from zonas.txt
// Run from the project root: java -cp <class path of pom.xml here> stubs/servers/StandInServers.java
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import mil.nga.geopackage.BoundingBox;
import mil.nga.geopackage.GeoPackage;
import mil.nga.geopackage.core.srs.SpatialReferenceSystem;
import mil.nga.geopackage.manager.GeoPackageManager;
import mil.nga.geopackage.tiles.matrix.TileMatrix;
import mil.nga.geopackage.tiles.matrixset.TileMatrixSet;
import mil.nga.geopackage.tiles.user.TileDao;
import mil.nga.geopackage.tiles.user.TileRow;

public class StandInServers {

    static final Path DATOS = Path.of("stubs/servers");
    static final Path SALIDA = Path.of("target/stubs");
    static final Gson GSON = new Gson();
    // Mitad del ancho del mundo en metros de Web Mercator (EPSG:3857).
    static final double ORIGEN = 20037508.342789244;

    public static void main(String[] args) throws Exception {
        Files.createDirectories(SALIDA);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/zpp/", ex -> responder(ex, StandInServers::descargar));

        KeyStore llaves = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(SALIDA.resolve("standin.p12").toFile())) {
            llaves.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(llaves, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/login", ex -> responder(ex, StandInServers::login));
        https.createContext("/registro/", ex -> responder(ex, StandInServers::sincronizar));
        https.createContext("/thredds/wms/", ex -> responder(ex, StandInServers::wms));

        http.setExecutor(Executors.newFixedThreadPool(4));
        https.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        https.start();
        System.out.println("READY");
    }

    record Respuesta(int codigo, String tipo, byte[] cuerpo) {
        static Respuesta json(JsonObject cuerpo) {
            return new Respuesta(200, "application/json", cuerpo.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Respuesta xml(int codigo, String cuerpo) {
            return new Respuesta(codigo, "text/xml", cuerpo.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Servicio {
        Respuesta atender(HttpExchange ex) throws Exception;
    }

    static void responder(HttpExchange ex, Servicio servicio) throws IOException {
        Respuesta r;
        try {
            r = servicio.atender(ex);
        } catch (Exception e) {
            e.printStackTrace();
            r = new Respuesta(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.codigo());
        ex.getResponseHeaders().set("Content-Type", r.tipo());
        ex.sendResponseHeaders(r.codigo(), r.cuerpo().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.cuerpo());
        }
    }

    static JsonObject leerJson(HttpExchange ex) {
        JsonElement e = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static JsonObject mensaje(boolean error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        return o;
    }

    // Login: the user and password posted against usuarios.json.
    static Respuesta login(HttpExchange ex) throws IOException {
        JsonObject pedido = leerJson(ex);
        String jvv = texto(pedido, "jvv");
        String pwd = texto(pedido, "pwd");
        if (jvv.isEmpty() || pwd.isEmpty()) {
            return Respuesta.json(mensaje(true, "Debe ingresar usuario y contraseña"));
        }
        JsonArray usuarios = GSON.fromJson(Files.readString(DATOS.resolve("usuarios.json")), JsonArray.class);
        for (JsonElement e : usuarios) {
            JsonObject u = e.getAsJsonObject();
            if (texto(u, "jvv").equals(jvv) && texto(u, "pwd").equals(pwd)) {
                JsonObject result = new JsonObject();
                result.addProperty("iduser", texto(u, "iduser"));
                result.addProperty("name", texto(u, "name"));
                JsonObject r = mensaje(false, texto(u, "name"));
                r.add("result", result);
                return Respuesta.json(r);
            }
        }
        return Respuesta.json(mensaje(true, "Usuario o contraseña incorrectos"));
    }

    static final Map<String, String[]> REQUERIDOS = Map.of(
            "/registro/punto", new String[]{"description", "fkidtyperegister", "fkiduser", "dateregister",
                    "lat", "lng", "lot", "fkidspecie"},
            "/registro/puntodos", new String[]{"description", "fkidtyperegister", "fkiduser", "dateregister",
                    "lat", "lng"},
            "/registro/track", new String[]{"iduser", "creation", "geojson"});

    // Sync: a record with all its fields is appended to target/stubs/registros.jsonl.
    static synchronized Respuesta sincronizar(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath();
        String[] campos = REQUERIDOS.get(ruta);
        if (campos == null || !ex.getRequestMethod().equals("POST")) {
            return new Respuesta(404, "text/plain", new byte[0]);
        }
        JsonObject registro = leerJson(ex);
        List<String> faltan = new ArrayList<>();
        for (String campo : campos) {
            if (texto(registro, campo).isEmpty()) {
                faltan.add(campo);
            }
        }
        if (!faltan.isEmpty()) {
            return Respuesta.json(mensaje(true, "Faltan campos: " + String.join(", ", faltan)));
        }
        Path archivo = SALIDA.resolve("registros.jsonl");
        long id = Files.exists(archivo) ? Files.readAllLines(archivo).size() + 1 : 1;
        String tipo = ruta.substring("/registro/".length());
        JsonObject guardado = registro.deepCopy();
        guardado.remove("error");
        guardado.remove("message");
        guardado.addProperty("id", id);
        guardado.addProperty("tipo", tipo);
        Files.writeString(archivo, guardado + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        String nombre = registro.has("description") ? tipo + ", " + texto(registro, "description") : tipo;
        return Respuesta.json(mensaje(false, "registro " + id + " guardado (" + nombre + ")"));
    }

    static Map<String, String> consulta(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String crudo = ex.getRequestURI().getRawQuery();
        if (crudo != null) {
            for (String par : crudo.split("&")) {
                int i = par.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8).toUpperCase(Locale.ROOT),
                            URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /**
     * The report goes out as text/xml, while WMS 1.1.1 names application/vnd.ogc.se_xml as the
     * MIME type of a service exception report.
     */
    static Respuesta errorWms(String codigo, String texto) {
        return Respuesta.xml(400, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ServiceExceptionReport version=\"1.1.1\">"
                + "<ServiceException code=\"" + codigo + "\">" + texto + "</ServiceException></ServiceExceptionReport>");
    }

    // WMS 1.1.1 GetFeatureInfo: the value of the layer at pixel X, Y of the BBOX, from oceano.txt.
    static Respuesta wms(HttpExchange ex) throws IOException {
        Map<String, String> q = consulta(ex);
        // Only REQUEST is checked. INFO_FORMAT is never read, so every answer is this one XML
        // shape, whereas in WMS 1.1.1 INFO_FORMAT is a required parameter that picks the MIME type
        // of the feature info.
        if (!"GetFeatureInfo".equalsIgnoreCase(q.get("REQUEST"))) {
            return errorWms("OperationNotSupported", "Solo GetFeatureInfo");
        }
        double lng;
        double lat;
        try {
            // SRS is not read. The BBOX numbers are used as longitude and latitude in degrees and
            // matched against the grid of oceano.txt, whereas a WMS 1.1.1 server reads BBOX in the
            // units of the SRS the request names.
            String[] caja = q.get("BBOX").split(",");
            double minx = Double.parseDouble(caja[0]);
            double miny = Double.parseDouble(caja[1]);
            double maxx = Double.parseDouble(caja[2]);
            double maxy = Double.parseDouble(caja[3]);
            double ancho = Double.parseDouble(q.get("WIDTH"));
            double alto = Double.parseDouble(q.get("HEIGHT"));
            lng = minx + (Double.parseDouble(q.get("X")) + 0.5) / ancho * (maxx - minx);
            lat = maxy - (Double.parseDouble(q.get("Y")) + 0.5) / alto * (maxy - miny);
        } catch (RuntimeException e) {
            return errorWms("InvalidPoint", "BBOX, WIDTH, HEIGHT, X o Y no validos");
        }
        String capa = q.getOrDefault("QUERY_LAYERS", "");
        List<String> lineas = new ArrayList<>();
        for (String l : Files.readAllLines(DATOS.resolve("oceano.txt"))) {
            if (!l.isBlank() && !l.startsWith("#")) {
                lineas.add(l.trim());
            }
        }
        String[] origen = lineas.get(0).split("\\s+");
        double lat0 = Double.parseDouble(origen[1]);
        double lng0 = Double.parseDouble(origen[2]);
        double paso = Double.parseDouble(origen[3]);
        int filas = Integer.parseInt(origen[4]);
        int columnas = Integer.parseInt(origen[5]);
        int inicio = lineas.indexOf(capa);
        if (capa.isEmpty() || inicio < 0) {
            return errorWms("LayerNotDefined", "Capa desconocida: " + capa);
        }
        int fila = (int) Math.round((lat - lat0) / paso);
        int columna = (int) Math.round((lng - lng0) / paso);
        if (fila < 0 || fila >= filas || columna < 0 || columna >= columnas) {
            return errorWms("InvalidPoint", "Punto fuera de la malla: " + lat + ", " + lng);
        }
        String valor = lineas.get(inicio + 1 + fila).split("\\s+")[columna];
        // TIME is only echoed back and selects nothing, so every time gives the same cell value,
        // unlike a WMS layer with a time dimension, where TIME chooses the data queried.
        return Respuesta.xml(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FeatureInfoResponse>"
                + "<longitude>" + lng + "</longitude><latitude>" + lat + "</latitude>"
                + "<FeatureInfo><time>" + q.getOrDefault("TIME", "") + "</time><value>" + valor + "</value>"
                + "</FeatureInfo></FeatureInfoResponse>");
    }

    static final Pattern GPKG = Pattern.compile("/zpp/(\\d{4}-\\d{2}-\\d{2})\\.gpkg");

    // Downloads: the GeoPackage of the asked day, built anew.
    static Respuesta descargar(HttpExchange ex) throws Exception {
        Matcher m = GPKG.matcher(ex.getRequestURI().getPath());
        LocalDate fecha;
        try {
            fecha = m.matches() ? LocalDate.parse(m.group(1)) : null;
        } catch (DateTimeParseException e) {
            fecha = null;
        }
        if (fecha == null) {
            return new Respuesta(404, "text/plain", "No existe".getBytes(StandardCharsets.UTF_8));
        }
        File archivo = SALIDA.resolve(fecha + ".gpkg").toFile();
        synchronized (StandInServers.class) {
            Files.deleteIfExists(archivo.toPath());
            construirGeoPackage(archivo, fecha);
            return new Respuesta(200, "application/geopackage+sqlite3", Files.readAllBytes(archivo.toPath()));
        }
    }

    static double xMercator(double lng) {
        return lng * ORIGEN / 180;
    }

    static double yMercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * ORIGEN / Math.PI;
    }

    // One tile table <yyyyMMdd>_zpp<group> for each gf_zpp group of raw especies_zpp, zoom 5 to 7,
    // each tile painted with the group's zones of zonas.txt.
    static void construirGeoPackage(File archivo, LocalDate fecha) throws Exception {
        JsonObject especies = GSON.fromJson(Files.readString(Path.of("src/main/res/raw/especies_zpp.json")), JsonObject.class);
        TreeSet<Integer> grupos = new TreeSet<>();
        for (JsonElement e : especies.getAsJsonArray("result")) {
            grupos.add(e.getAsJsonObject().get("gf_zpp").getAsInt());
        }
        List<String[]> zonas = new ArrayList<>();
        for (String l : Files.readAllLines(DATOS.resolve("zonas.txt"))) {
            if (!l.isBlank() && !l.startsWith("#")) {
                zonas.add(l.trim().split("\\s+"));
            }
        }
        GeoPackageManager.create(archivo);
        GeoPackage gp = GeoPackageManager.open(archivo);
        try {
            SpatialReferenceSystem srs = gp.getSpatialReferenceSystemDao().getOrCreateFromEpsg(3857);
            BoundingBox mundo = new BoundingBox(-ORIGEN, ORIGEN, -ORIGEN, ORIGEN);
            for (int grupo : grupos) {
                List<double[]> cajas = new ArrayList<>();
                List<Color> colores = new ArrayList<>();
                for (String[] z : zonas) {
                    if (Integer.parseInt(z[0]) == grupo) {
                        cajas.add(new double[]{xMercator(Double.parseDouble(z[2])), yMercator(Double.parseDouble(z[1])),
                                xMercator(Double.parseDouble(z[4])), yMercator(Double.parseDouble(z[3]))});
                        Color c = Color.decode(z[5]);
                        colores.add(new Color(c.getRed(), c.getGreen(), c.getBlue(), 170));
                    }
                }
                if (cajas.isEmpty()) {
                    continue;
                }
                double[] total = cajas.get(0).clone();
                for (double[] c : cajas) {
                    total = new double[]{Math.min(total[0], c[0]), Math.min(total[1], c[1]),
                            Math.max(total[2], c[2]), Math.max(total[3], c[3])};
                }
                String tabla = fecha.format(DateTimeFormatter.BASIC_ISO_DATE) + "_zpp" + grupo;
                TileMatrixSet conjunto = gp.createTileTableWithMetadata(tabla,
                        new BoundingBox(total[0], total[2], total[1], total[3]), srs.getSrsId(), mundo, srs.getSrsId());
                for (int zoom = 5; zoom <= 7; zoom++) {
                    long n = 1L << zoom;
                    double lado = 2 * ORIGEN / n;
                    TileMatrix matriz = new TileMatrix();
                    matriz.setContents(conjunto.getContents());
                    matriz.setZoomLevel(zoom);
                    matriz.setMatrixWidth(n);
                    matriz.setMatrixHeight(n);
                    matriz.setTileWidth(256);
                    matriz.setTileHeight(256);
                    matriz.setPixelXSize(lado / 256);
                    matriz.setPixelYSize(lado / 256);
                    gp.getTileMatrixDao().create(matriz);
                }
                TileDao dao = gp.getTileDao(conjunto);
                for (int zoom = 5; zoom <= 7; zoom++) {
                    double lado = 2 * ORIGEN / (1L << zoom);
                    for (long x = (long) ((total[0] + ORIGEN) / lado); x <= (long) ((total[2] + ORIGEN) / lado); x++) {
                        for (long y = (long) ((ORIGEN - total[3]) / lado); y <= (long) ((ORIGEN - total[1]) / lado); y++) {
                            BufferedImage imagen = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
                            Graphics2D g = imagen.createGraphics();
                            double x0 = -ORIGEN + x * lado;
                            double y0 = ORIGEN - y * lado;
                            for (int i = 0; i < cajas.size(); i++) {
                                double[] c = cajas.get(i);
                                int px = (int) Math.floor((c[0] - x0) / lado * 256);
                                int py = (int) Math.floor((y0 - c[3]) / lado * 256);
                                int px2 = (int) Math.ceil((c[2] - x0) / lado * 256);
                                int py2 = (int) Math.ceil((y0 - c[1]) / lado * 256);
                                g.setColor(colores.get(i));
                                g.fillRect(px, py, px2 - px, py2 - py);
                            }
                            g.dispose();
                            TileRow fila = dao.newRow();
                            fila.setZoomLevel(zoom);
                            fila.setTileColumn(x);
                            fila.setTileRow(y);
                            fila.setTileData(imagen, "png");
                            dao.create(fila);
                        }
                    }
                }
            }
        } finally {
            gp.close();
        }
    }
}
