// Stand-in for Google Maps (play-services-maps needs Google Play services, which these machines
// lack): the map's control switches, kept as set.
package com.google.android.gms.maps;

/**
 * Switches are only recorded and no shown code reads them, whereas the real map obeys them.
 */
public final class UiSettings {
    boolean compass = true;
    boolean rotateGestures = true;
    boolean scrollGestures = true;
    boolean tiltGestures = true;
    boolean zoomControls;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
