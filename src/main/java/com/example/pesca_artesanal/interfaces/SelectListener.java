/*
 * One-method callback that hands the implementer a single String.
 */
package com.example.pesca_artesanal.interfaces;

public interface SelectListener {
    void onItenclick(String leyendo);
}
