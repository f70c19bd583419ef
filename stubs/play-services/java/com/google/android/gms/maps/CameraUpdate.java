/* Stand-in for Google Play services maps (not usable here: no Play services app, no map renderer) — a plain view that lists its markers as text; only the members this app calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
