/*
 * Login body and reply in one type. The constructor sets the two credential strings sent out, and
 * result, with user id and name as strings, is filled only from the reply.
 */
package com.example.pesca_artesanal.models;

public class Usuario extends Respuesta {

    private String jvv;
    private String pwd;
    private Resultado result;

    public Usuario(String jvv, String pwd) {
        this.jvv = jvv;
        this.pwd = pwd;
    }

    public Resultado getResult() {
        return result;
    }

    public static class Resultado {
        private String iduser;
        private String name;

        public String getIduser() {
            return iduser;
        }

        public String getName() {
            return name;
        }
    }
}
