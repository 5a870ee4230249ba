/*
 * Formats the current moment, moved by a number of days, as text in a given time zone.
 */
package com.example.pesca_artesanal.base;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utiles {

    // Obtiene la hora actual
    public static String obtenerHoraActual(String timezone, int dia){
        return obtenerFechaConFormato("HH:mm:ss", timezone, dia);
    }
    public static String obtenerFechaActual(String timezone, int dia){
        return obtenerFechaConFormato("yyyy-MM-dd", timezone, dia);
    }

    /**
     * Shifts the device calendar by dia days (-1 gives yesterday, crossing month and year ends),
     * then prints it with the pattern in the named zone, so that zone decides the printed date and
     * time.
     */
    public static String obtenerFechaConFormato(String formato, String timezone, int dia){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dia);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        return sdf.format(date);
    }
}
