package com.example.pesca_artesanal.wms;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Teselas de una capa WMS: cada tesela x, y, zoom se pide como GetMap con su caja en
 * Web Mercator (EPSG:3857).
 */
public class WMSTileProvider extends UrlTileProvider {

    // Mitad del ancho del mundo en metros de Web Mercator.
    private static final double ORIGEN = 20037508.342789244;

    private final String baseUrl;
    private final String layer;

    public WMSTileProvider(int width, int height, String baseUrl, String layer) {
        super(width, height);
        this.baseUrl = baseUrl;
        this.layer = layer;
    }

    // minx, miny, maxx, maxy de la tesela; y crece hacia el sur como en el mapa.
    public double[] getBoundingBox(int x, int y, int zoom) {
        double tamano = 2 * ORIGEN / (1 << zoom);
        return new double[]{-ORIGEN + x * tamano, ORIGEN - (y + 1) * tamano,
                -ORIGEN + (x + 1) * tamano, ORIGEN - y * tamano};
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        double[] bbox = getBoundingBox(x, y, zoom);
        String url = String.format(Locale.US, "%s?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=%s"
                        + "&STYLES=&SRS=EPSG:3857&FORMAT=image/png&TRANSPARENT=true&WIDTH=256&HEIGHT=256"
                        + "&BBOX=%f,%f,%f,%f", baseUrl, layer, bbox[0], bbox[1], bbox[2], bbox[3]);
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            // sin URL válida no hay tesela
            return null;
        }
    }
}
