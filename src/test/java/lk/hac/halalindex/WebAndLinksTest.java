/*
 * Robolectric tests that open MainActivity through the MainScreen helpers and check its web pages
 * and outgoing links. They cover the Suspended companies page (its URL, JavaScript, which links
 * stay inside it, pull-to-refresh and stepping Back through its history to Home), the More list's
 * FAQ page and Instagram link, and the hotline tile. The two private helpers imitate device input.
 * pullDown feeds one touch gesture to PullToRefreshWebView. pressBack offers Back to the page's
 * key listener before the activity. Each helper ends with settle() from JobSupport, before the
 * assertions that follow.
 */
package lk.hac.halalindex;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static lk.hac.halalindex.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.QUALIFIERS)
public class WebAndLinksTest {

    /**
     * A finger pulling the page down, routed as on a device: the page takes the touch, the pull
     * view intercepts the move and then handles the drag and the release.
     */
    private static void pullDown(PullToRefreshWebView view) {
        // Every event shares the down time t, so they form one gesture; each later event time is
        // offset from it.
        long t = SystemClock.uptimeMillis();
        // A down at y=5 and a move to y=60 go through onInterceptTouchEvent, which is where the
        // pull view claims the gesture from the page.
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        // Eight moves at y = 100, 200 … 800; y doubles as the millisecond offset, so the drag
        // lasts 800 ms and goes far past the 55 px intercept step.
        for (int y = 100; y <= 800; y += 100)
            view.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        // The release at the last drag position ends the pull; the test then expects exactly one
        // reload.
        view.onTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        settle();
    }

    /**
     * The Back key pressed and let go while reading a page. On a device the page's key listener
     * sees both events first (Robolectric's WebView hands keys to no listener, so it is called as
     * the page would); a Back it leaves alone goes to the activity.
     */
    private static void pressBack(MainActivity main, WebView web) {
        // Reads View's private mListenerInfo.mOnKeyListener, the listener set with
        // setOnKeyListener, so it depends on those framework field names.
        View.OnKeyListener page = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        boolean down = page.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        boolean up = page.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The activity sees Back only when the listener consumed neither the down nor the up
        // event.
        if (!down && !up) main.onBackPressed();
        settle();
    }

    @Test
    public void suspendedCompaniesPageLoadsRefreshesAndGoesBackThroughItsHistory() {
        MainActivity main = MainScreen.open();
        MainScreen.tapItem(main, "Suspended companies");
        assertEquals("Suspended companies", main.getToolbar().getTitle().toString());
        PullToRefreshWebView page = main.findViewById(R.id.webView);
        WebView web = page.getRefreshableView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.certifier.example/withdrawn-companies", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // History is built by hand: this page plus the two on-site links gives three entries, so
        // two Backs step back and the third leaves.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        // Links on the site open in the page; others are swallowed.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        // Both the www host and the bare host count as on the site.
        for (String onSite : new String[]{"https://www.certifier.example/withdrawn-companies/2018", "https://certifier.example/a"}) {
            assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, onSite));
            shadow.pushEntryToHistory(onSite);
        }

        pullDown(page);
        assertEquals(1, shadow.getReloadInvocations());
        // The page stays refreshing until onPageFinished arrives for the current URL.
        assertTrue(page.isRefreshing());
        shadow.getWebViewClient().onPageFinished(web, "https://certifier.example/a");
        assertFalse(page.isRefreshing());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());

        // The first Back goes to the page's history: goBack runs once and one entry remains
        // behind.
        pressBack(main, web);
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(web.canGoBack());
        pressBack(main, web);
        assertFalse(web.canGoBack());
        assertEquals("Suspended companies", main.getToolbar().getTitle().toString());
        // With no history left, this Back reaches onBackPressed and returns to Home.
        pressBack(main, web);
        assertEquals("Home", main.getToolbar().getTitle().toString());
        assertTrue(texts(main).contains("Near me"));
    }

    @Test
    public void moreListOpensPagesAndSocialLinksAndBackReturnsToIt() {
        MainActivity main = MainScreen.open();
        MainScreen.tapItem(main, "More");
        MainScreen.tapItem(main, "FAQ");
        assertEquals("FAQ", main.getToolbar().getTitle().toString());
        WebView web = ((PullToRefreshWebView) main.findViewById(R.id.webView)).getRefreshableView();
        assertEquals("https://www.certifier.example/faq", shadowOf(web).getLastLoadedUrl());
        pressBack(main, web);
        // The list texts are the failure message, showing what was on screen instead.
        assertTrue(texts(main).toString(), texts(main).contains("Instagram"));

        MainScreen.tapItem(main, "Instagram");
        // Social links leave the app as an ACTION_VIEW intent for the profile URL.
        Intent social = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        assertEquals("https://instagram.example/certifier", social.getDataString());
    }

    @Test
    public void hotlineTileOpensTheDialer() {
        MainActivity main = MainScreen.open();
        MainScreen.tapItem(main, "Call the hotline");
        Intent dial = shadowOf(app()).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+94110000000", dial.getDataString());
        // The tile starts the dialer without changing the app's own screen.
        assertEquals("Home", main.getToolbar().getTitle().toString());
    }
}
