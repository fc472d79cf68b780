// Stand-in for Google Maps (play-services-maps needs Google Play services, which these machines
// lack): a fragment whose view draws the map's circles and markers on a plain
// background and turns a tap near a marker into a marker click.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map = new GoogleMap(view);
        view.map = map;
        return view;
    }

    /**
     * If the view does not exist when the post runs, the callback is dropped; the real fragment
     * holds it until the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map != null) {
                callback.onMapReady(map);
            }
        });
    }

    static final class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        GoogleMap map;

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Projection projection = map.getProjection();
            for (Circle circle : map.circles) {
                Point center = projection.toScreenLocation(circle.getCenter());
                Point edge = projection.toScreenLocation(new com.google.android.gms.maps.model.LatLng(
                        circle.getCenter().latitude + circle.getRadius() / 111320, circle.getCenter().longitude));
                float radius = Math.abs(center.y - edge.y);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(center.x, center.y, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(center.x, center.y, radius, paint);
            }
            for (Marker marker : map.markers) {
                Point point = projection.toScreenLocation(marker.getPosition());
                // Markers without an icon are not drawn; the real map shows its default pin.
                if (marker.getIcon() != null) {
                    canvas.drawBitmap(marker.getIcon().bitmap, point.x - marker.getIcon().bitmap.getWidth() / 2f,
                            point.y - marker.getIcon().bitmap.getHeight() / 2f, null);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Projection projection = map.getProjection();
                for (Marker marker : map.markers) {
                    Point point = projection.toScreenLocation(marker.getPosition());
                    if (Math.hypot(point.x - event.getX(), point.y - event.getY()) < 40) {
                        return map.clickMarker(marker);
                    }
                }
            }
            return true;
        }
    }
}
