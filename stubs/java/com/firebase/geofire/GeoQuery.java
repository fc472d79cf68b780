// Stand-in for GeoFire (geofire-android is not served here): watches the keys under a reference and reports the
// ones whose place lies within radius kilometres of the centre (great-circle distance).
package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Centre and radius are fixed here; a real GeoQuery can change them with setCenter and setRadius.
 */
public final class GeoQuery {
    private final DatabaseReference reference;
    private final GeoLocation center;
    private final double radiusKm;
    private final List<ValueEventListener> attached = new ArrayList<>();

    GeoQuery(DatabaseReference reference, GeoLocation center, double radiusKm) {
        this.reference = reference;
        this.center = center;
        this.radiusKm = radiusKm;
    }

    /**
     * Each listener gets its own database listener over the whole reference; real GeoFire reads
     * geohash ranges and rejects the same listener added twice.
     */
    public synchronized void addGeoQueryEventListener(GeoQueryEventListener listener) {
        Map<String, GeoLocation> inside = new HashMap<>();
        boolean[] ready = {false};
        attached.add(reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Map<String, GeoLocation> now = new HashMap<>();
                if (snapshot.getValue() instanceof Map) {
                    for (Map.Entry<String, Object> entry : ((Map<String, Object>) snapshot.getValue()).entrySet()) {
                        GeoLocation location = locationOf(entry.getValue());
                        if (location != null && distanceKm(center, location) <= radiusKm) {
                            now.put(entry.getKey(), location);
                        }
                    }
                }
                for (Map.Entry<String, GeoLocation> entry : now.entrySet()) {
                    GeoLocation before = inside.get(entry.getKey());
                    if (before == null) {
                        listener.onKeyEntered(entry.getKey(), entry.getValue());
                    } else if (before.latitude != entry.getValue().latitude
                            || before.longitude != entry.getValue().longitude) {
                        listener.onKeyMoved(entry.getKey(), entry.getValue());
                    }
                }
                for (String key : new ArrayList<>(inside.keySet())) {
                    if (!now.containsKey(key)) {
                        listener.onKeyExited(key);
                    }
                }
                inside.clear();
                inside.putAll(now);
                if (!ready[0]) {
                    ready[0] = true;
                    listener.onGeoQueryReady();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onGeoQueryError(error);
            }
        }));
    }

    public synchronized void removeAllListeners() {
        for (ValueEventListener listener : attached) {
            reference.removeEventListener(listener);
        }
        attached.clear();
    }

    private static GeoLocation locationOf(Object node) {
        if (node instanceof Map && ((Map<?, ?>) node).get("l") instanceof List) {
            List<?> l = (List<?>) ((Map<?, ?>) node).get("l");
            return new GeoLocation(((Number) l.get(0)).doubleValue(), ((Number) l.get(1)).doubleValue());
        }
        return null;
    }

    static double distanceKm(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
