// Stand-in for Google Play services' SupportMapFragment (not served here; the real one shows a
// map that the Play services app renders). Its view is a plain map: a background by map type and
// each marker as a dot, placed with the Web Mercator projection around the camera; a tap on it is
// turned back into a LatLng and handed to the map's click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private MapView view;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getMap();
        return view;
    }

    public GoogleMap getMap() {
        if (map == null) {
            view = new MapView(getActivity());
            map = new GoogleMap(view);
        }
        return map;
    }

    private final class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
        }

        private double worldSize() {
            return 256 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density;
        }

        private double[] toWorld(LatLng latLng) {
            double sin = Math.sin(Math.toRadians(latLng.latitude));
            return new double[]{(latLng.longitude + 180) / 360 * worldSize(),
                    (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize()};
        }

        private LatLng fromScreen(float x, float y) {
            double[] centre = toWorld(map.getCameraPosition().target);
            double wx = centre[0] + x - getWidth() / 2.0, wy = centre[1] + y - getHeight() / 2.0;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
            return new LatLng(lat, wx / worldSize() * 360 - 180);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int[] colours = {0xFFE8E4D8, 0xFFE8E4D8, 0xFF2E4A2E, 0xFFC8D8B0, 0xFF3E5A3E};
            canvas.drawColor(colours[Math.max(0, Math.min(4, map.getMapType()))]);
            double[] centre = toWorld(map.getCameraPosition().target);
            for (Marker marker : map.getMarkers()) {
                double[] p = toWorld(marker.getPosition());
                float hue = marker.getIcon().resourceId != 0 ? 285 : marker.getIcon().hue;
                paint.setColor(Color.HSVToColor(new float[]{hue, 1, 0.9f}));
                canvas.drawCircle((float) (p[0] - centre[0] + getWidth() / 2.0),
                        (float) (p[1] - centre[1] + getHeight() / 2.0), 8 * getResources().getDisplayMetrics().density, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && map.onMapClickListener != null) {
                map.onMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
            }
            return true;
        }
    }
}
