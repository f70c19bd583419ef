/* Stand-in for Google Play services maps (not usable here: no Play services app, no map renderer) — a plain view that lists its markers as text; only the members this app calls. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
