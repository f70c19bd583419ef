/* Stand-in for Google Play services maps (not usable here: no Play services app, no map renderer) — a plain view that lists its markers as text; only the members this app calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and the camera it is given, and has its MapView show them as text.
 */
public final class GoogleMap {

    private final MapView mapView;
    final List<MarkerOptions> markers = new ArrayList<>();
    CameraPosition cameraPosition;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * No location layer is drawn on the plain view.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        mapView.showMap();
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition;
        mapView.showMap();
    }
}
