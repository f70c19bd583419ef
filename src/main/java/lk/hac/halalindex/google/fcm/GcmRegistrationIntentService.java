package lk.hac.halalindex.google.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Background service that fetches the registration token, subscribes to the
 * topics of interest and broadcasts the token locally.
 */
public class GcmRegistrationIntentService extends IntentService {

    private static final String TOPICS[] = {"hac_db_sync"};
    private static final String TAG = "GCMIntentService";

    public GcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            // TAG is an interned string literal, so this lock is shared with any code
            // synchronizing on the same string.
            synchronized (TAG) {
                FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                String token = instanceId.getToken();

                Log.i(TAG, "GCM Registration Token: " + token);

                // subscribeToTopic returns a Task without waiting, so the broadcast below can go
                // out before the subscription completes. Subscription is repeated on every run.
                subscribeTopics();

                sendLocalBroadcast(token);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }

    /**
     * Send out a local broadcast in order to notify the Registration update.
     *
     * @param registrationToken the current registration token
     */
    private void sendLocalBroadcast(String registrationToken) {
        Intent myIntent = new Intent("gcm_broadcast");
        myIntent.putExtra("registration_token", registrationToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(myIntent);
    }


    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     */

    private void subscribeTopics() {
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }
}
