// Stand-in for the MapScaleView library (see README): a scale bar whose length in metres (and
// miles) comes from Web-Mercator metres per pixel at the map's zoom and latitude.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {

    private static final int ANCHO_MAXIMO = 100;
    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean contorno = true;
    private boolean millas = true;
    private String metros = "";
    private String textoMillas = "";
    private float largoMetros;

    /**
     * Colour, text size and stroke width are fixed here and attrs only goes to View, so scale
     * attributes set in a layout have no effect, unlike the library, which reads them from the
     * layout.
     */
    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pincel.setColor(Color.BLACK);
        pincel.setTextSize(24);
        pincel.setStrokeWidth(3);
    }

    public void setOutlineEnabled(boolean enabled) {
        contorno = enabled;
        invalidate();
    }

    public void metersAndMiles() {
        millas = true;
        invalidate();
    }

    public void metersOnly() {
        millas = false;
        invalidate();
    }

    public void update(float zoom, double latitude) {
        double metrosPorPixel = 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
        double redondo = redondear(metrosPorPixel * ANCHO_MAXIMO);
        largoMetros = (float) (redondo / metrosPorPixel);
        metros = redondo >= 1000 ? (long) (redondo / 1000) + " km" : (long) redondo + " m";
        double millasRedondas = redondear(metrosPorPixel * ANCHO_MAXIMO / 1609.344);
        textoMillas = (millasRedondas >= 1 ? (long) millasRedondas : millasRedondas) + " mi";
        invalidate();
    }

    // The largest 1, 2 or 5 times a power of ten that is not over the value.
    private static double redondear(double valor) {
        double potencia = Math.pow(10, Math.floor(Math.log10(valor)));
        double primero = valor / potencia;
        return (primero >= 5 ? 5 : primero >= 2 ? 2 : 1) * potencia;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ANCHO_MAXIMO + 60, millas ? 70 : 40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (contorno) {
            pincel.setShadowLayer(2, 0, 0, Color.WHITE);
        }
        canvas.drawText(metros, 0, 24, pincel);
        canvas.drawLine(0, 32, largoMetros, 32, pincel);
        if (millas) {
            canvas.drawText(textoMillas, 0, 60, pincel);
        }
    }
}
