/*
 * Feeds push messages into FirebaseMessageListener by building it as a Robolectric service with a
 * MESSAGING_EVENT intent whose "data" extra holds the JSON. Tests then check the notifications
 * posted under fixed ids, and the dialogs MainActivity shows once a notice is opened. Opening a
 * notice is done by sending its contentIntent and following the started activity. The static
 * helpers push, notification, upgrade and dialog are also used from ReminderTest.
 */
package lk.hac.halalindex;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lk.hac.halalindex.google.fcm.FirebaseMessageListener;
import lk.hac.halalindex.stubs.backend.BackendServer;
import lk.hac.halalindex.utils.AppPreferences;

import static java.util.Arrays.asList;
import static lk.hac.halalindex.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and what the app shows of them, a new token, and a tapped sync notice. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The app-wide preferences where the listener stores pending upgrade and message data.
     */
    private final AppPreferences preferences = AppController.getInstance().getAppPreferences();

    /** Delivers a data message the way the push service hands it to the app. */
    static void push(String data) {
        // startCommand hands the intent to the service; settle lets any work it posted finish.
        Robolectric.buildService(FirebaseMessageListener.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("data", data)).create().startCommand(0, 1);
        settle();
    }

    static void push(String type, String message) throws Exception {
        // Builds {"messageType": type, "message": message}, the payload shape the listener reads.
        push(new JSONObject().put("messageType", type).put("message", message).toString());
    }

    static Notification notification(int id) {
        // Returns null when nothing is posted under that id, which the tests use to assert that no
        // notice was shown.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static String upgrade(int version, String message, String level) throws Exception {
        // The level in these tests is "optional" or "block".
        return new JSONObject().put("version", version).put("message", message).put("level", level).toString();
    }

    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty list when there is no dialog or it was dismissed, so contains checks
        // fail cleanly instead of throwing.
        return dialog == null || !dialog.isShowing() ? Collections.emptyList() : texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void aTappedUpdatesNoticeOpensTheAppAndSyncs() throws Exception {
        // Opening this notice starts a sync, which needs the server.
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        try {
            completeSetup();
            preferences.registerTourCompleted();
            push("serverSync", "New certifications");
            // Sync notices use id 999; other notices use 2999.
            Notification notice = notification(999);
            assertEquals("Halal Index updates available", shadowOf(notice).getContentTitle());

            // Sending the intent and following it opens the app. The 2-second idle lets the sync's
            // result dialog appear, and the notice is cancelled once handled.
            notice.contentIntent.send();
            followStartedActivity();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertTrue(dialog().contains("The database was updated."));
            assertEquals(1, SyncTest.query(SyncTest.NEW_BRAND));
            assertNull(notification(999));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUpgradeNoticeIsShownUnlessTheAppIsNewerAndABlockingOneStays() throws Exception {
        completeSetup();
        preferences.registerTourCompleted();
        // 160020000 posts nothing while 160020200 posts a notice, matching the test name's rule
        // that no notice is shown when the app is newer.
        push("Upgrade", upgrade(160020000, "Old", "optional"));
        assertNull(notification(2999));

        push("Upgrade", upgrade(160020200, "Try the new search", "optional"));
        Notification notice = notification(2999);
        assertEquals("App update available", shadowOf(notice).getContentTitle());
        notice.contentIntent.send();
        followStartedActivity();
        assertTrue(dialog().containsAll(asList("New version available", "Try the new search", "Dismiss")));
        // The stored upgrade info is cleared once it has been shown, so it does not appear again.
        assertNull(preferences.getUpgradeAppInfo());
        assertNull(notification(2999));

        // With the app open, the message reaches it at once; a blocking one is shown on every return.
        ShadowDialog.getLatestDialog().dismiss();
        // A blocking upgrade shows "Critical notice" with Exit at once, and it shows again on a
        // fresh MainActivity after being dismissed.
        push("Upgrade", upgrade(160020103, "Update to go on", "block"));
        assertTrue(dialog().containsAll(asList("Critical notice", "Update to go on", "Exit")));
        ShadowDialog.getLatestDialog().dismiss();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertTrue(dialog().contains("Critical notice"));
    }

    @Test
    public void aNoticeIsNotifiedThenShownOnceWhenTheAppOpens() throws Exception {
        completeSetup();
        preferences.registerTourCompleted();
        // A notice with no message posts nothing.
        push("{\"messageType\":\"notice\"}");
        assertNull(notification(2999));

        push("notice", "Offices are closed on Friday");
        Notification notice = notification(2999);
        assertEquals("Important notice", shadowOf(notice).getContentTitle());
        assertEquals("Offices are closed on Friday", shadowOf(notice).getContentText());

        notice.contentIntent.send();
        followStartedActivity();
        assertTrue(dialog().containsAll(asList("Notice", "Offices are closed on Friday")));
        // The stored message is cleared after it is shown, so it appears only once.
        assertNull(preferences.getMessageData());
        assertNull(notification(2999));
    }

    @Test
    public void aNewTokenSubscribesTheSyncTopicAgain() {
        // The shared-preferences file in which Firebase messaging records subscribed topics.
        String topics = "com.google.firebase.messaging";
        assertFalse(app().getSharedPreferences(topics, 0).contains("topics"));
        // A NEW_TOKEN intent leaves exactly the one sync topic subscribed.
        Robolectric.buildService(FirebaseMessageListener.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "renewed"))
                .create().startCommand(0, 1);
        settle();
        assertEquals(Collections.singleton("hac_db_sync"),
                app().getSharedPreferences(topics, 0).getStringSet("topics", null));
    }
}
