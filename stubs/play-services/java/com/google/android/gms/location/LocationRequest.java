/* Stand-in for Google Play services location (not usable here: no Play services app) — hands on to LocationManager; only the members this app calls. */
package com.google.android.gms.location;

/**
 * How often updates are wanted, and whether GPS may be used for them.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }

    int getPriority() {
        return priority;
    }
}
