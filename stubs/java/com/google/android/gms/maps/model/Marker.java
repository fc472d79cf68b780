// Stand-in for Google Maps (play-services-maps needs Google Play services, which these machines
// lack): a marker on the map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final View view;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;

    public Marker(MarkerOptions options, List<Marker> owner, View view) {
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.owner = owner;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * A null position is stored here; the Maps SDK throws IllegalArgumentException for it.
     */
    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        view.invalidate();
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
