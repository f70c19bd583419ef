/* Stand-in for Google Play services (not usable here: no Play services app): only the members this app calls. */
package com.google.android.gms.common.api;

/**
 * Names an API a client is built for, such as LocationServices.API.
 */
public final class Api {
}
