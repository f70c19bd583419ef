/* Stand-in for Firebase (not usable here: no Google Play services, no Firebase servers) — a token made on the device, topics kept locally, messages delivered by intent; only the members this app calls. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A data message: the string extras of the delivering intent.
 */
public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null) {
                data.put(key, value);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
