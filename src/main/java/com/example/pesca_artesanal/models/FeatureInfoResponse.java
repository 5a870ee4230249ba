/*
 * Simple XML reads the root's FeatureInfo child into the nested class and that child's value
 * element into a String. strict = false on both levels lets unknown elements pass instead of
 * failing the parse.
 */
package com.example.pesca_artesanal.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// Respuesta XML de un GetFeatureInfo WMS (text/xml).
@Root(name = "FeatureInfoResponse", strict = false)
public class FeatureInfoResponse {

    @Element(name = "FeatureInfo")
    private FeatureInfo featureInfo;

    public FeatureInfo getFeatureInfo() {
        return featureInfo;
    }

    @Root(name = "FeatureInfo", strict = false)
    public static class FeatureInfo {

        @Element(name = "value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
