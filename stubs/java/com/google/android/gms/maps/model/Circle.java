// Stand-in for Google Maps (play-services-maps needs Google Play services, which these machines
// lack): a circle on the map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Circle {
    private final CircleOptions options;
    private final List<Circle> owner;
    private final View view;

    public Circle(CircleOptions options, List<Circle> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
