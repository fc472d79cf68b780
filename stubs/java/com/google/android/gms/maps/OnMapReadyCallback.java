// Stand-in for Google Maps (play-services-maps needs Google Play services, which these machines
// lack): the callback a map fragment makes once its map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
