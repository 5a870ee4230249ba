/*
 * Shorter point record for the registro/puntodos POST, without lot or species. Every field is set
 * once through the constructor, as there are no setters, and the reply reuses this type for the
 * inherited error and message.
 */
package com.example.pesca_artesanal.models;

public class PointSyncDos extends Respuesta {

    private String description;
    private int fkidtyperegister;
    private int fkiduser;
    private String dateregister;
    private double lat;
    private double lng;

    public PointSyncDos(String description, int fkidtyperegister, int fkiduser, String dateregister,
                        double lat, double lng) {
        this.description = description;
        this.fkidtyperegister = fkidtyperegister;
        this.fkiduser = fkiduser;
        this.dateregister = dateregister;
        this.lat = lat;
        this.lng = lng;
    }
}
