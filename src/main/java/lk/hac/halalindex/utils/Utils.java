/*
 * Static helpers: one opens this app's store listing, trying the market scheme first and falling
 * back to the web address when no installed activity handles it; the other converts
 * density-independent pixels to screen pixels.
 */
package lk.hac.halalindex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

public class Utils {

    private Utils() {
    }

    /**
     * Opens this app's page in the Play Store app, or in the browser when the store is not
     * installed.
     */
    public static void openInPlayStoreIfAvailable(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The flag lets the listing open from any Context, not only from an Activity, and stays
        // set on the same intent for the fallback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the screen density: at density 2.0, 8dp gives 16f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
