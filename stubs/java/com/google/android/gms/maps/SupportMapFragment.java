// Stand-in for the Google Maps SDK for Android (see README): keeps the state the app sets; draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

// Hands its GoogleMap to the callback on the main thread; its view turns a tap, a long press and
// a drag into the map's click, long click and camera move.
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new VistaMapa(inflater.getContext(), map);
    }

    static class VistaMapa extends View {
        private final GoogleMap map;
        private final GestureDetector gestos;

        VistaMapa(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            gestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    map.tocar(new Point((int) e.getX(), (int) e.getY()), false);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    map.tocar(new Point((int) e.getX(), (int) e.getY()), true);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    map.arrastrar(dx, dy);
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            map.tamano(w, h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestos.onTouchEvent(event);
        }
    }
}
