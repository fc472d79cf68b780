// Stand-in for Google Maps (play-services-maps needs Google Play services, which these machines
// lack): a marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /**
     * A public field here; the Maps SDK keeps the image behind an opaque handle instead.
     */
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
