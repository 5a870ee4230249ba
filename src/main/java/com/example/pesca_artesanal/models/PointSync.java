/*
 * Point record sent through the registro/punto POST. A caller fills user, register type, species,
 * date string, coordinates and lot through setters, and no getters read them back here. The reply
 * comes back in the same type, carrying the inherited error and message.
 */
package com.example.pesca_artesanal.models;

public class PointSync extends Respuesta {

    private String description;
    private int fkidtyperegister;
    private int fkiduser;
    private String dateregister;
    private double lat;
    private double lng;
    private double lot;
    private int fkidspecie;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFkidtyperegister(int fkidtyperegister) {
        this.fkidtyperegister = fkidtyperegister;
    }

    public void setFkiduser(int fkiduser) {
        this.fkiduser = fkiduser;
    }

    public void setDateregister(String dateregister) {
        this.dateregister = dateregister;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLot(double lot) {
        this.lot = lot;
    }

    public void setFkidspecie(int fkidspecie) {
        this.fkidspecie = fkidspecie;
    }
}
