/*
 * Track record for the registro/track POST: user id, a creation string and the route as GeoJSON,
 * all filled through setters only.
 */
package com.example.pesca_artesanal.models;

public class TrackSync extends Respuesta {

    private int iduser;
    private String creation;
    private String geojson;

    public void setIduser(int iduser) {
        this.iduser = iduser;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public void setGeojson(String geojson) {
        this.geojson = geojson;
    }
}
