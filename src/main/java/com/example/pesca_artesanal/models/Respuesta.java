package com.example.pesca_artesanal.models;

// Campos de la respuesta de los servidores: error y mensaje.
public class Respuesta {

    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
