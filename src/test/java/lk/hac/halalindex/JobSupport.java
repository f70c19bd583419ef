package lk.hac.halalindex;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the job tests share: running what the app starts (services, activities) the way the
 * platform would, letting background work and the main looper settle, and reading the screen.
 */
public final class JobSupport {

    private JobSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a finished onboarding leaves behind, so the app opens on the main screen. */
    public static void completeSetup() {
        AppController.getInstance().getAppPreferences().registerFirstSynchronizationComplete();
    }

    /**
     * Runs the services the app has started and idles the main looper until nothing is left to
     * do, waiting for background threads (network calls, IntentServices) for at most 10 seconds.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (quiet < 25 && System.currentTimeMillis() < end) {
            boolean busy = runStartedServices();
            ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
            if (!main.isIdle()) {
                main.idle();
                busy = true;
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean runStartedServices() {
        Intent intent = shadowOf(app()).getNextStartedService();
        if (intent == null) return false;
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /** Starts the activity the app asked for last, as the platform would, and settles. */
    public static Activity followStartedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        try {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees: shown TextViews (buttons included) that lie on the screen. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The shown view whose text is exactly this, to be tapped. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE || !root.getGlobalVisibleRect(new Rect())) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text inside this view (a dialog's or a popup's window, for example). */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\" in " + texts(root));
        // A tap lands on the nearest view that handles it: a clickable view, or a row of a list.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView))
            view = (View) view.getParent();
        if (view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle();
    }
}
