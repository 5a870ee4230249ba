/*
 * Mutable record of one stored entry: id, description, type, user, date string, species, amount,
 * coordinates and a GeoJSON string, each with a getter and a setter. IRegistroDB passes it in and
 * out of storage, and HerramientasTest checks that a point saved from the registration form comes
 * back with its fields intact.
 */
package com.example.pesca_artesanal.models;

public class Registro {

    private int id;
    private String descripcion;
    private int type;
    private int user;
    private String date;
    private int especie;
    /**
     * The amount is kept as a double, so the form's text "12" is read back as 12.0.
     */
    private double cantidad;
    private double lat;
    private double lng;
    private String geojson;

    /**
     * Leaves ints at 0, doubles at 0.0 and strings at null until setters fill them.
     */
    public Registro() {
    }

    /**
     * Argument order matters: type and user are adjacent ints, as are the two coordinates, so
     * swapping either pair still compiles without complaint.
     */
    public Registro(int id, String descripcion, int type, int user, String date, int especie,
                    double cantidad, double lat, double lng, String geojson) {
        this.id = id;
        this.descripcion = descripcion;
        this.type = type;
        this.user = user;
        this.date = date;
        this.especie = especie;
        this.cantidad = cantidad;
        this.lat = lat;
        this.lng = lng;
        this.geojson = geojson;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getEspecie() {
        return especie;
    }

    public void setEspecie(int especie) {
        this.especie = especie;
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getGeojson() {
        return geojson;
    }

    public void setGeojson(String geojson) {
        this.geojson = geojson;
    }
}
