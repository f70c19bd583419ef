/*
 * Static helpers that build, show and return AlertDialogs for a lost connection, an available or
 * required upgrade, plain notices, errors and a missing Google account. Each button is wired to a
 * dismiss, a retry listener, a Play Store or network-settings call, or an activity finish.
 * showWhatsNew shows no dialog; it only raises the version number cached in AppPreferences to the
 * installed versionCode.
 */
package lk.hac.halalindex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;

/**
 * Manage various alerts, dialogs and popups
 */
public class DialogUtils {

    /**
     * appStatus value, matched case-insensitively, that turns the upgrade notice into a
     * non-cancelable critical notice whose second button closes the activity.
     */
    private static final String BLOCK = "block";

    /**
     * Private constructor, since only static members are used.
     */
    private DialogUtils(){}

    public static AlertDialog showNoNetworkDialog(
            final Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(
                context.getString(R.string.dialog_caption_no_internet_connectivity_message));

        // The retry button appears only when a listener is passed; with null the dialog offers
        // just cancel and the network chooser.
        if (listener != null)
            builder.setPositiveButton(
                    context.getString(R.string.button_action_retry),
                    listener);

        builder.setNegativeButton(context.getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setNeutralButton(
                        context.getString(R.string.action_title_sync),
                        (dialog, which) -> NetworkUtil.showNetworkChooser(context));

        return builder.show();
    }

    public static AlertDialog showUpgradeNotice(final Context context, String caption,
                                                String appStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setPositiveButton(
                context.getString(R.string.button_action_upgrade),
                (dialog, which) -> Utils.openInPlayStoreIfAvailable(context));

        // appStatus must not be null, because equalsIgnoreCase is called on it.
        if (appStatus.equalsIgnoreCase(BLOCK)) {
            // Exit casts the context to Activity, so in block mode the caller must pass an
            // Activity; setCancelable(false) stops back presses and outside taps from dismissing
            // the notice.
            builder.setNegativeButton(
                    context.getString(R.string.button_action_exit),
                    (dialog, which) -> ((Activity) context).finish())
                    .setTitle(R.string.dialog_title_critical_notice)
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_error);
        }
        else {
            builder.setNegativeButton(
                    context.getString(R.string.button_action_dismiss),
                    (dialog, which) -> dialog.dismiss())
                    .setTitle(R.string.dialog_title_new_version_available)
                    .setIcon(R.drawable.ic_info_outline);
        }

        // TextUtils.isEmpty treats null and "" alike: caption "" with status "BLOCK" shows
        // dialog_caption_upgrade_notice, and any other status shows the new-version text.
        if (TextUtils.isEmpty(caption)) {
            if (appStatus.equalsIgnoreCase(BLOCK))
                builder.setMessage(context.getString(R.string.dialog_caption_upgrade_notice));
            else
                builder.setMessage(context.getString(R.string.dialog_caption_new_version_notice));
        }
        else builder.setMessage(caption);

        return builder.show(); // call this explicitly
    }

    public static AlertDialog showGenericDialog(Context context, String caption) {
        return new AlertDialog.Builder(context)
                .setMessage(caption)
                .setTitle(R.string.dialog_title_hac_notice)
                .setIcon(R.drawable.ic_info_outline)
                .setPositiveButton(context.getString(R.string.button_action_dismiss),
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static AlertDialog showGenericErrorDialog(Context context, String caption) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Unlike showGenericDialog, no title is set here, only the error icon.
        builder.setMessage(caption);
        builder.setIcon(R.drawable.ic_error);
        builder.setPositiveButton(context.getString(R.string.button_action_dismiss),
                (dialog, which) -> dialog.dismiss());
        return builder.show();
    }

    public static void showWhatsNew(Context context) {
        AppPreferences preferences = AppController.getInstance().getAppPreferences();
        try {
            // The installed versionCode is stored only when it is higher: cached 12 and installed
            // 13 stores 13, while an equal or lower code leaves the cache alone.
            final int storedVersionNum = preferences.getCachedVersionNumber();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final int retrievedVersionNum = packageInfo.versionCode;
            if (retrievedVersionNum > storedVersionNum)
                preferences.storeCachedVersionNumber(retrievedVersionNum);
        } catch (Exception e) {
            // A failed package lookup or preference call is printed, and the cached number stays
            // as it was.
            e.printStackTrace();
        }
    }

    public static void showAddAccountDialog(Context context) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

        alertBuilder.setTitle("Google Account")
                .setMessage(R.string.valid_google_account_not_available)
                .setNegativeButton(android.R.string.ok,  (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.button_action_add_account, (dialog, which) -> startAddGoogleAccountIntent(context));
        // The OK button only dismisses; the other button opens the system add-account screen.
        alertBuilder.create().show();
    }

    private static void startAddGoogleAccountIntent(Context context) {
        // NEW_TASK lets a non-Activity context start the settings screen.
        Intent addAccountIntent = new Intent(Settings.ACTION_ADD_ACCOUNT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // EXTRA_ACCOUNT_TYPES exists from API 18 on and narrows the add-account list to Google
        // accounts; older versions get the unfiltered list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            addAccountIntent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
        context.startActivity(addAccountIntent);
    }
}
