/*
 * Builds a WMSTileProvider for one layer and base URL, with tiles of 256 by 256.
 */
package com.example.pesca_artesanal.wms;

public class TileProviderFactory {

    public static WMSTileProvider getOsgeoWmsTileProvider(String layer, String baseUrl) {
        return new WMSTileProvider(256, 256, baseUrl, layer);
    }
}
