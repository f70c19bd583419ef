/*
 * Receives Firebase Cloud Messaging data messages, reads a JSON payload from the "data" key and
 * branches on its "messageType" field. A "serverSync" type only raises the database-update
 * notification. "Upgrade" compares version codes before notifying and storing the offer. Every
 * other type is shown as an important notice, stored and broadcast. onNewToken hands token
 * handling to GcmRegistrationIntentService.
 */
package lk.hac.halalindex.google.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.utils.NotificationUtil;

import org.json.JSONObject;

public class FirebaseMessageListener extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    private static final String SERVER_SYNC = "serverSync";
    private static final String UPGRADE = "Upgrade";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            // If the data map is empty, or its "data" entry is missing or empty, the message is
            // ignored without any notification.
            if(!remoteMessage.getData().isEmpty()) {
                String payload = remoteMessage.getData().get("data");

                if(!TextUtils.isEmpty(payload)) {
                    Log.d(TAG, "Message: " + payload);

                    JSONObject jsonObject = new JSONObject(payload);
                    // Both keys are required: getString throws JSONException if either is absent,
                    // and the outer catch then drops the message unseen.
                    String message = jsonObject.getString("message");
                    String messageType = jsonObject.getString("messageType");

                    switch (messageType) {
                        case SERVER_SYNC:
                            NotificationUtil.notifyOnDatabaseUpdatesAvailable(this);
                            break;
                        case UPGRADE:
                            // Only notify when the installed version is not newer than the offered one
                            JSONObject updateInfoObject = new JSONObject(message);
                            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                            int currentVersionCode = info.versionCode;
                            int serverUpgradeVersion = updateInfoObject.getInt("version");

                            // For example, installed 12 with an offer of 10 skips the
                            // notification, while installed 10 with an offer of 10, or a
                            // versionCode of 0, still notifies.
                            if(currentVersionCode != 0 && currentVersionCode > serverUpgradeVersion) {
                                break;
                            }

                            String title = getString(R.string.notification_title_app_update_available);
                            String tickerText = getString(R.string.notification_ticker_notice_from_hac);
                            String content = getString(R.string.notification_description_new_application_update_available);

                            NotificationUtil.notifyGeneric(this, title, tickerText, content);

                            // Save the upgrade app info
                            AppController.getInstance().getAppPreferences().storeUpgradeAppInfo(message);
                            updateMyActivity(this);
                            break;
                        // Any messageType other than the two constants is shown as an important
                        // notice, with the raw message text as its body.
                        default:
                            String importantNoticeTitle = getString(R.string.notification_title_important_notice);
                            String importantNoticeTickerText = getString(R.string.notification_ticker_notice_from_hac);

                            NotificationUtil.notifyGeneric(this, importantNoticeTitle, importantNoticeTickerText, message);

                            // Save the notification text
                            AppController.getInstance().getAppPreferences().storePushMessage(message);
                            updateMyActivity(this);
                    }
                }
            }
        } catch (Exception e) {
            // Catching Exception covers JSON errors and the NameNotFoundException from
            // getPackageInfo, so a bad payload is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Refresh token and fetch updated information.
        Intent intent = new Intent(this, GcmRegistrationIntentService.class);
        // Each new token starts the registration service, which fetches the token, subscribes to
        // topics and broadcasts it locally.
        startService(intent);
    }

    /**
     * Context.sendBroadcast sends "gcm_push" as a system broadcast, not through
     * LocalBroadcastManager like the registration services do.
     */
    static void updateMyActivity(Context context) {
        Intent intent = new Intent("gcm_push");
        context.sendBroadcast(intent);
    }
}
