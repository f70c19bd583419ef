/*
 * Posts and cancels the app's status-bar notifications, each of which opens MainActivity through a
 * back stack built with TaskStackBuilder. Every public method first gets the NotificationManager
 * from getNotificationManager, which on Android O and later registers the two channels that the
 * builders name. Three fixed IDs serve as both notification ID and PendingIntent request code, so
 * posting the same kind again replaces the earlier notice rather than adding another.
 */
package lk.hac.halalindex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import lk.hac.halalindex.MainActivity;
import lk.hac.halalindex.R;

public class NotificationUtil {

    private NotificationUtil(){}

    /**
     * The three IDs differ so each kind of notification can be shown or cancelled on its own;
     * cancelDatabaseSyncNotification clears the first two together.
     */
    private static final int DATABASE_UPDATES_AVAILABLE_ID = 999;

    private static final int DATABASE_SYNC_NOTIFICATION_ID = 1999;

    private static final int GENERIC_NOTIFICATION_ID = 2999;

    /**
     * Tapping opens MainActivity with sync_database set to true; calling again replaces the notice
     * already shown under DATABASE_UPDATES_AVAILABLE_ID.
     */
    public static void notifyOnDatabaseUpdatesAvailable(Context context){

        final NotificationManager mNotificationManager = getNotificationManager(context);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Puts any parent activities declared for MainActivity in the manifest under it, so Back
        // from the opened screen goes up that chain rather than leaving the app.
        stackBuilder.addParentStack(MainActivity.class);

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("sync_database",true);
        stackBuilder.addNextIntent(resultIntent);

        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code but
        // swaps in this intent's extras; because the request code equals the notification ID, the
        // two database notices keep separate intents.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        DATABASE_UPDATES_AVAILABLE_ID,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // This channel ID must match the one in createHighPriorityChannel; from Android O on, a
        // notification naming an unregistered channel is not shown.
        Notification notification = new NotificationCompat.Builder(context, "HAC_HIGH_PRIORITY_CHANNEL")
                .setContentTitle("Halal Index updates available")
                .setContentText(context.getString(R.string.database_updates_available_ticker_text))
                .setTicker(context.getString(R.string.notification_title_database_updates_available))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .build();

        mNotificationManager.notify(
                DATABASE_UPDATES_AVAILABLE_ID,
                notification);

    }

    /**
     * Looks up the system service and, from API 26 on, registers both channels on every call;
     * registering an existing channel ID again does not change its importance, so repeat calls
     * keep any user changes.
     */
    private static NotificationManager getNotificationManager(Context context) {
        final NotificationManager mNotificationManager =
                (NotificationManager) context.
                        getSystemService(
                                Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            mNotificationManager
                    .createNotificationChannel(
                            createHighPriorityChannel()
                    );

            mNotificationManager
                    .createNotificationChannel(
                            createDefaultPriorityChannel()
                    );
        }
        return mNotificationManager;
    }

    /**
     * Same flow as notifyOnDatabaseUpdatesAvailable, but under its own ID, so both database
     * notices can be visible at once.
     */
    public static void notifyOnDatabaseUpdatesNotSynced(Context context){

        final NotificationManager mNotificationManager = getNotificationManager(context);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("sync_database",true);

        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        DATABASE_SYNC_NOTIFICATION_ID,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        Notification notification = new NotificationCompat.Builder(context, "HAC_HIGH_PRIORITY_CHANNEL")
                .setContentTitle("Database not synced")
                .setContentText(context.getString(R.string.database_updates_available_ticker_text))
                .setTicker(context.getString(R.string.notification_title_database_not_updated))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .build();

        mNotificationManager.notify(
                DATABASE_SYNC_NOTIFICATION_ID,
                notification);
        
    }

    /**
     * Posts caller-supplied text on the default-importance channel without the sync extra; each
     * call replaces the previous generic notice.
     */
    public static void notifyGeneric(Context context,String title, String ticker, String message){

        final NotificationManager mNotificationManager = getNotificationManager(context);

        // Builds an explicit Back Stack so that the application returns to the start screen
        // when "back" is pressed.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack
        stackBuilder.addParentStack(MainActivity.class);

        Intent resultIntent = new Intent(context, MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        GENERIC_NOTIFICATION_ID,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        Notification notification = new NotificationCompat.Builder(context,"HAC_NORMAL_CHANNEL")
                .setContentTitle(title)

                .setContentText(message)

                .setTicker(ticker)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)

                .build();

        mNotificationManager.notify(GENERIC_NOTIFICATION_ID, notification);

    }

    public static void cancelGenericNotification(final Context context){
        cancelNotification(context, GENERIC_NOTIFICATION_ID);
    }

    /**
     * Cancelling an ID with nothing shown has no effect, so this can be called after either
     * notice, both or neither was posted.
     */
    public static void cancelDatabaseSyncNotification(final Context context){
        cancelNotification(context, DATABASE_UPDATES_AVAILABLE_ID);
        cancelNotification(context, DATABASE_SYNC_NOTIFICATION_ID);
    }

    public static void cancelNotification(final Context context, final int id){
        final NotificationManager mNotificationManager = getNotificationManager(context);

        mNotificationManager.cancel(id);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel createHighPriorityChannel(){

        // IMPORTANCE_HIGH lets notices on this channel make sound and show as heads-up.
        return new NotificationChannel("HAC_HIGH_PRIORITY_CHANNEL",
                "HAC Priority", NotificationManager.IMPORTANCE_HIGH);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel createDefaultPriorityChannel(){
        return new NotificationChannel("HAC_NORMAL_CHANNEL",
                "HAC", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
