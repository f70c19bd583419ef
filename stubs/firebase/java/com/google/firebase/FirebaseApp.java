/* Stand-in for Firebase (not usable here: no Google Play services, no Firebase servers) — a token made on the device, topics kept locally, messages delivered by intent; only the members this app calls. */
package com.google.firebase;

import android.content.Context;

/**
 * Holds the application context for the Firebase stand-ins. The Application calls
 * initializeApp(this) in its onCreate; each call replaces the context held.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
