// Stand-in for GeoFire (geofire-android is not served here): a coordinate.
package com.firebase.geofire;

public final class GeoLocation {
    public final double latitude;
    public final double longitude;

    /**
     * No range check here; real GeoLocation rejects latitudes outside ±90 and longitudes outside
     * ±180.
     */
    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
