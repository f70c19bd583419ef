package lk.hac.halalindex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms are lost on reboot, so after BOOT_COMPLETED the daily sync reminder is set again.
 * DatabaseSyncReminder enables this receiver while the reminder is set.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new DatabaseSyncReminder().setUpReminder(context);
    }
}
