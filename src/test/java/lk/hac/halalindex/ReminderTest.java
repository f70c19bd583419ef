/*
 * Checks the daily alarm that targets DatabaseSyncReminder through ShadowAlarmManager, and fires
 * it by sending its PendingIntent without moving the clock. lastSynced writes the two last-sync
 * times into the default shared preferences as now minus whole days, so each case controls how
 * stale the data looks. Offline, a notification under id 1999 is posted only once a sync is old
 * enough. Online with a server running, a due reminder syncs instead.
 */
package lk.hac.halalindex;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import lk.hac.halalindex.receivers.BootReceiver;
import lk.hac.halalindex.receivers.DatabaseSyncReminder;
import lk.hac.halalindex.stubs.backend.BackendServer;

import static lk.hac.halalindex.JobSupport.*;
import static lk.hac.halalindex.PushTest.notification;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The daily sync reminder: armed at start and after boot; when it fires, sync or remind. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * One day in milliseconds, used both for the alarm interval and to age the sync times.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;

    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));

    /** The platform fires the daily alarm the app set. */
    private void fire() throws Exception {
        // Sends the next scheduled alarm's PendingIntent, as the platform would when it goes off.
        alarms.peekNextScheduledAlarm().operation.send();
        settle();
    }

    /** Last syncs of all data and of the categories, so many days ago. */
    private static void lastSynced(long allDataDays, long categoryDays) {
        // For example, lastSynced(4, 0) puts the all-data sync four days back and the category
        // sync at now.
        long now = System.currentTimeMillis();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());
        preferences.edit().putLong("local_sync_date", now - allDataDays * DAY)
                .putLong("local_category_sync_date", now - categoryDays * DAY).commit();
    }

    @Test
    public void theReminderIsArmedDailyAtStartAndAgainAfterBoot() {
        // The alarm is already armed by app start, before the test does anything.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Hour 16 in the default time zone.
        assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(new ComponentName(app(), DatabaseSyncReminder.class),
                shadowOf(alarm.operation).getSavedIntent().getComponent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app(), BootReceiver.class)));

        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        assertNull(alarms.peekNextScheduledAlarm());
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertEquals(DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void offlineItRemindsOnlyOnceASyncIsTooOld() throws Exception {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // {0,0} and {2,29} post no notice, while {4,0} and {0,31} do. The all-data limit therefore
        // lies between 2 and 4 days, and the category limit between 29 and 31.
        for (long[] days : new long[][]{{0, 0}, {2, 29}}) {
            lastSynced(days[0], days[1]);
            fire();
            assertNull(notification(1999));
        }
        for (long[] days : new long[][]{{4, 0}, {0, 31}}) {
            lastSynced(days[0], days[1]);
            fire();
            assertEquals("Database not synced", shadowOf(notification(1999)).getContentTitle());
            ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }

    @Test
    public void onlineADueReminderSyncsInTheBackground() throws Exception {
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        try {
            // All-data four days old is due; online, the reminder syncs the new brand and posts
            // neither a notification nor a dialog.
            lastSynced(4, 0);
            fire();
            assertEquals(1, SyncTest.query(SyncTest.NEW_BRAND));
            assertNull(notification(1999));
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
    }
}
