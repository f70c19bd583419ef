/* Stand-in for Google Play services maps (not usable here: no Play services app, no map renderer) — a plain view that lists its markers as text; only the members this app calls. */
package com.google.android.gms.maps.model;

/**
 * A marker icon. The plain map view draws no icons, so it holds nothing.
 */
public final class BitmapDescriptor {
}
