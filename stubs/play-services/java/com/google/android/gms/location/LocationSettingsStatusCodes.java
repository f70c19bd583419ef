/* Stand-in for Google Play services location (not usable here: no Play services app) — hands on to LocationManager; only the members this app calls. */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    /** A provider exists but is switched off; the user can switch it on in Settings. */
    public static final int RESOLUTION_REQUIRED = 6;
    /** The device has neither a GPS nor a network provider. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
