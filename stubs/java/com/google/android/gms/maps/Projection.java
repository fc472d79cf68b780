// Stand-in for Google Maps (play-services-maps needs Google Play services, which these machines
// lack): turns screen points into coordinates and back around the camera target
// (Web Mercator scale at the camera's zoom, north up).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private static final double METERS_PER_DEGREE = 111320;
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double metersPerPixel() {
        return 156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom);
    }

    /**
     * Linear around the target, ignoring bearing and tilt; the real projection follows the
     * Mercator curve and camera rotation.
     */
    public LatLng fromScreenLocation(Point point) {
        double mpp = metersPerPixel();
        double lat = camera.target.latitude - (point.y - height / 2.0) * mpp / METERS_PER_DEGREE;
        double lng = camera.target.longitude + (point.x - width / 2.0) * mpp
                / (METERS_PER_DEGREE * Math.cos(Math.toRadians(camera.target.latitude)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng location) {
        double mpp = metersPerPixel();
        double x = width / 2.0 + (location.longitude - camera.target.longitude)
                * METERS_PER_DEGREE * Math.cos(Math.toRadians(camera.target.latitude)) / mpp;
        double y = height / 2.0 - (location.latitude - camera.target.latitude) * METERS_PER_DEGREE / mpp;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
