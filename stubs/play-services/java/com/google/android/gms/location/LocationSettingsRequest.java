/* Stand-in for Google Play services location (not usable here: no Play services app) — hands on to LocationManager; only the members this app calls. */
package com.google.android.gms.location;

/**
 * The settings check answers from the device's providers alone, so the request carries nothing.
 */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
