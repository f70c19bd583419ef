/*
 * Robolectric tests of the home screen: the toolbar title for each tab, the "NEW" badge on
 * Highlights after a sync, and the guided tour from its first target to its end dialog. openMain,
 * tapTab and title are package-level helpers that other tests also call. openMain completes setup
 * and, when tourDone is true, records the tour as completed before building MainActivity, so only
 * openMain(false) starts the tour.
 */
package lk.hac.halalindex;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import lk.hac.halalindex.stubs.backend.BackendServer;

import static lk.hac.halalindex.JobSupport.*;
import static org.junit.Assert.*;

/** The home tabs and the highlights badge, and the guided tour. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The tour is recorded as completed before the activity is built, so it is not shown on start.
     */
    static MainActivity openMain(boolean tourDone) {
        completeSetup();
        if (tourDone) AppController.getInstance().getAppPreferences().registerTourCompleted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Taps a tab as a finger would: its label is not clickable, the tab around it is. */
    static void tapTab(MainActivity main, String label) {
        View view = withText(main.getWindow().getDecorView(), label);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // The pager scrolls smoothly, a step each drawn frame: draw the frames the display would.
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws on a zero width or
        // height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms each advance the clock about 960 ms, drawing every frame so the
        // smooth scroll can finish.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
        settle();
    }

    static String title(MainActivity main) {
        return main.getToolbar().getTitle().toString();
    }

    @Test
    public void tabsShowTheirPagesUnderTheirTitles() {
        MainActivity main = openMain(true);
        assertEquals("Home", title(main));
        // The toolbar title scrolls as a marquee when it is too long.
        assertEquals(TextUtils.TruncateAt.MARQUEE, ((TextView) withText(main.getToolbar(), "Home")).getEllipsize());
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("Brands", "Near me", "Highlights", "More")));
        // No badge shows before a sync.
        assertFalse(texts(main).contains("NEW"));

        tapTab(main, "More");
        assertTrue(texts(main).contains("Articles"));

        tapTab(main, "Highlights");
        assertEquals("Highlights", title(main));
        assertTrue(texts(main).contains("No recent certifications"));

        tapTab(main, "Home");
        assertEquals("Home", title(main));
        assertTrue(texts(main).contains("Poultry"));
    }

    @Test
    public void aSyncWithUpdatesBadgesHighlightsUntilItIsOpened() throws Exception {
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        try {
            MainActivity main = openMain(true);
            SyncTest.sync(main);
            // A sync that brings updates puts the "NEW" badge on Highlights, and opening the tab
            // clears it.
            assertTrue(texts(main).contains("NEW"));

            tapTab(main, "Highlights");
            assertFalse(texts(main).contains("NEW"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void tourPointsAtSyncSettingsSearchAndDashboardThenEnds() {
        MainActivity main = openMain(false);
        // While the tour runs, sync and settings stand on the toolbar.
        assertTrue(texts(main).contains("Settings"));
        ShowcaseView showcase = showcase(main.getWindow().getDecorView());
        String button = "Start";
        // The targets are visited in tour order: the first press is Start and each later one Next.
        for (int target : new int[]{R.id.action_sync, R.id.action_settings, R.id.action_search, R.id.navigation_grid}) {
            tap(main, button);
            // One second lets the showcase move to the new target before its centre is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View view = main.findViewById(target);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The showcase centre must equal the target's centre in window coordinates: a view at
            // x 100 and 48 wide gives 124.
            assertEquals(at[0] + view.getWidth() / 2, showcase.getShowcaseX());
            assertEquals(at[1] + view.getHeight() / 2, showcase.getShowcaseY());
            button = "Next";
        }
        // One more Next after the last target opens the end dialog.
        tap(main, "Next");
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(texts(end.getWindow().getDecorView()).contains("End of the tour"));

        withText(end.getWindow().getDecorView(), "End").performClick();
        settle();
        // Ending records the tour as completed, hides the showcase and takes Settings off the
        // toolbar.
        assertTrue(AppController.getInstance().getAppPreferences().isTourCompleted());
        assertFalse(showcase.isShowing());
        assertFalse(texts(main).contains("Settings"));
    }

    /**
     * Depth-first search of the view tree for the first ShowcaseView; null when there is none.
     */
    private static ShowcaseView showcase(View view) {
        if (view instanceof ShowcaseView) return (ShowcaseView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShowcaseView found = showcase(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
