// Stand-in for fused location (play-services-location needs Google Play services, which these
// machines lack): receives fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {
    /**
     * Only results are delivered; the real callback also has onLocationAvailability.
     */
    public void onLocationResult(LocationResult result) {
    }
}
