package lk.hac.halalindex;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static lk.hac.halalindex.JobSupport.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the main screen after setup and taps list, grid and tab entries by their text. Tests that
 * use it run on a phone-sized screen (QUALIFIERS), so a whole list shows.
 */
final class MainScreen {

    static final String QUALIFIERS = "w411dp-h891dp";

    private MainScreen() {
    }

    static MainActivity open() {
        completeSetup();
        AppController.getInstance().getAppPreferences().registerTourCompleted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Lets background work (network answers, loader tasks) finish until the screen shows what it should. */
    static void settleUntil(BooleanSupplier shown) {
        for (int i = 0; i < 50 && !shown.getAsBoolean(); i++) settle();
    }

    /** Taps the row, tile or tab that shows this text, the way a finger reaches its handler. */
    static void tapItem(Activity activity, String text) {
        tapItem(activity.getWindow().getDecorView(), text);
    }

    static void tapItem(View root, String text) {
        View view = withText(root, text);
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\" in " + texts(root));
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView))
            view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // pages and sheets slide in
        settle();
    }
}
