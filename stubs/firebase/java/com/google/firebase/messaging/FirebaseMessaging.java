/* Stand-in for Firebase (not usable here: no Google Play services, no Firebase servers) — a token made on the device, topics kept locally, messages delivered by intent; only the members this app calls. */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the subscribed topics in SharedPreferences (string set "topics").
 */
public class FirebaseMessaging {

    private static final String PREFERENCES = "com.google.firebase.messaging";
    private static final String KEY_TOPICS = "topics";

    private final SharedPreferences preferences;

    private FirebaseMessaging(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    public void subscribeToTopic(String topic) {
        synchronized (FirebaseMessaging.class) {
            Set<String> topics = new HashSet<>(preferences.getStringSet(KEY_TOPICS, new HashSet<>()));
            topics.add(topic);
            preferences.edit().putStringSet(KEY_TOPICS, topics).apply();
        }
    }
}
