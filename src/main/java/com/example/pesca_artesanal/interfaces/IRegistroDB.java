/*
 * Storage contract for Registro entries: fetch one by int id or by a title string, list all, add,
 * delete and update by id.
 */
package com.example.pesca_artesanal.interfaces;

import com.example.pesca_artesanal.models.Registro;

import java.util.List;

public interface IRegistroDB {
    Registro elemento(int id);
    Registro elemento(String title);
    List<Registro> lista();
    void agregar(Registro registro);
    void borrar(int id);
    void actualizar(int id, Registro registro);
}
