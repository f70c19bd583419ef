/* Stand-in for Google Play services maps (not usable here: no Play services app, no map renderer) — a plain view that lists its markers as text; only the members this app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A plain view in place of the map: a text with one line per marker ("title: lat, lng") and a
 * line for the camera. The lifecycle calls have nothing to do.
 */
public class MapView extends FrameLayout {

    private final TextView textView;
    private final GoogleMap googleMap = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * Calls back on the main thread once the view is attached.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(googleMap));
    }

    void showMap() {
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : googleMap.markers) {
            text.append(marker.getTitle()).append(": ").append(format(marker.getPosition())).append('\n');
        }
        if (googleMap.cameraPosition != null) {
            text.append("Camera: ").append(format(googleMap.cameraPosition.target))
                    .append(", zoom ").append(googleMap.cameraPosition.zoom);
        }
        textView.setText(text.toString().trim());
    }

    private static String format(LatLng latLng) {
        return latLng.latitude + ", " + latLng.longitude;
    }
}
