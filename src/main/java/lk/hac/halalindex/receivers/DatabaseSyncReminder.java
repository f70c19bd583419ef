/*
 * Broadcast receiver that, when its daily alarm fires, checks the sync timestamps stored in
 * AppPreferences. It then either runs a DatabaseSync at once or, without a usable connection,
 * posts a notification. setUpReminder registers a repeating alarm that targets this same class and
 * enables BootReceiver. cancelAlarm cancels that alarm and disables BootReceiver again.
 */
package lk.hac.halalindex.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.db.sync.DatabaseSync;
import lk.hac.halalindex.utils.AppPreferences;
import lk.hac.halalindex.utils.NetworkUtil;
import lk.hac.halalindex.utils.NotificationUtil;

/**
 * Schedules a daily reminder alarm for syncing local data
 * and toggles the boot receiver accordingly.
 */
public class DatabaseSyncReminder extends BroadcastReceiver {

    private AppPreferences preferences;
    private AlarmManager mAlarmManager;
    private PendingIntent mAlarmIntent;

    /**
     * The L suffixes keep this in long arithmetic: thirty days is 2,592,000,000 ms, above the int
     * maximum of 2,147,483,647, while three days is 259,200,000 ms.
     */
    static final long THREE_DAYS = 1000L * 60L * 60L * 24L * 3L;
    static final long THIRTY_DAYS = 1000L * 60L * 60L * 24L * 30L;

    public DatabaseSyncReminder() {
        // Preferences come from the AppController singleton when the receiver is constructed, so
        // that singleton must already exist by then.
        preferences = AppController.getInstance().getAppPreferences();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Due when the last applied sync of all data is over three days old, or of the categories
        // over thirty days old; a sync never stored counts as due.
        long now = System.currentTimeMillis();
        if (now - preferences.getLocalTimeStampAfterSync(0L) > THREE_DAYS
                || now - preferences.getLocalCategoryTimeStampAfterSync(0L) > THIRTY_DAYS)
            remindOrSyncDatabase(context);
    }

    private void remindOrSyncDatabase(Context context) {
        // With usable connectivity the sync starts immediately; otherwise the user only gets a
        // notification and nothing is synced.
        if (NetworkUtil.hasUsableInternetConnectivity(context))
            new DatabaseSync(context, true).sync();
        else NotificationUtil.notifyOnDatabaseUpdatesNotSynced(context);
    }

    public void setUpReminder(Context context){

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the hour is changed, so minutes and seconds stay as they are now: called at
        // 18:25:10, the first trigger is 16:25:10 of the same day, which has already passed.
        calendar.set(Calendar.HOUR_OF_DAY, 16);

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DatabaseSyncReminder.class);
        // Request code 0 and no flags; the PendingIntent is kept in a field so cancelAlarm can
        // cancel this same alarm.
        mAlarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, mAlarmIntent);

        ComponentName receiverName = new ComponentName(context, BootReceiver.class);
        PackageManager packageManager = context.getPackageManager();

        // DONT_KILL_APP keeps the app process alive while the component state changes.
        packageManager.setComponentEnabledSetting(
                receiverName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void cancelAlarm(Context context) {
        // The alarm is cancelled only when setUpReminder ran on this same instance, because that
        // is where the manager and intent are stored; the boot receiver is disabled either way.
        if(mAlarmManager != null)
            mAlarmManager.cancel(mAlarmIntent);

        ComponentName receiverName = new ComponentName(context, BootReceiver.class);
        PackageManager packageManager = context.getPackageManager();

        packageManager.setComponentEnabledSetting(
                receiverName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
