/*
 * Compares the date and time helpers of Utiles against java.time in the same zone, with no Android
 * runtime.
 */
package com.example.pesca_artesanal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.pesca_artesanal.base.Utiles;

import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

public class UtilesTest {

    @Test
    public void lasFechasSonLasDeBogota() {
        ZoneId bogota = ZoneId.of("America/Bogota");
        assertEquals(LocalDate.now(bogota).toString(), Utiles.obtenerFechaActual("America/Bogota", 0));
        assertEquals(LocalDate.now(bogota).plusDays(2).toString(), Utiles.obtenerFechaActual("America/Bogota", 2));
        // The time string must parse as a LocalTime and lie within five seconds of now in Bogota,
        // which allows for the gap between the two reads.
        LocalTime hora = LocalTime.parse(Utiles.obtenerHoraActual("America/Bogota", 0));
        assertTrue(Math.abs(ChronoUnit.SECONDS.between(LocalTime.now(bogota), hora)) < 5);
        assertEquals(LocalDate.now(ZoneId.of("Asia/Tokyo")).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE),
                Utiles.obtenerFechaConFormato("yyyyMMdd", "Asia/Tokyo", 0));
    }
}
