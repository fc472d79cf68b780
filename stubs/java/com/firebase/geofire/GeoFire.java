// Stand-in for GeoFire (geofire-android is not served here): stores each key's place as {"l": [lat, lng]} under
// its reference in the database stand-in, and queries circles around a point.
package com.firebase.geofire;

import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;
import java.util.Collections;

public final class GeoFire {
    private final DatabaseReference reference;

    public GeoFire(DatabaseReference reference) {
        this.reference = reference;
    }

    public void setLocation(String key, GeoLocation location) {
        // Only "l" is written, merged into the key's node; real GeoFire also stores a "g" geohash.
        reference.child(key).updateChildren(Collections.singletonMap("l",
                Arrays.asList(location.latitude, location.longitude)));
    }

    public GeoQuery queryAtLocation(GeoLocation center, double radiusKm) {
        return new GeoQuery(reference, center, radiusKm);
    }
}
