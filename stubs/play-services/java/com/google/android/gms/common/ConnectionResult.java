/* Stand-in for Google Play services (not usable here: no Play services app): only the members this app calls. */
package com.google.android.gms.common;

/**
 * The outcome of connecting a client.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }
}
