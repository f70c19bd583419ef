/*
 * Runs database syncs against a local BackendServer and reads the results straight from
 * hac_db.sqlite. The sync helper taps the menu item, waits, returns the texts of the resulting
 * dialog and dismisses it. query opens the database read-only on every call. The tests cover a
 * first sync bringing rows, a repeat finding none, and the offline and server-down paths, where
 * Retry syncs once the server answers.
 */
package lk.hac.halalindex;

import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lk.hac.halalindex.db.sync.DatabaseSync;
import lk.hac.halalindex.stubs.backend.BackendServer;
import lk.hac.halalindex.utils.DialogUtils;

import static java.util.Arrays.asList;
import static lk.hac.halalindex.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sync on demand from the menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Started only by the tests that need it; stopServer stops it when it was set.
     */
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Taps Sync in the menu and returns what the sync dialog says once it has settled. */
    static List<String> sync(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_sync);
        settle();
        // Two seconds of looper time let the result dialog replace the progress one.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> said = texts(dialog.getWindow().getDecorView());
        // Dismissed so that it does not stay on screen over the following steps.
        dialog.dismiss();
        settle();
        return said;
    }

    static long query(String sql) {
        // Opened afresh read-only on every call, so it sees what the app's own connection has
        // committed; the finally closes it even when the query throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app().getDatabasePath("hac_db.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // Returns the first column of the first row, which serves COUNT, MAX and single-value
            // queries alike.
            return DatabaseUtils.longForQuery(db, sql, null);
        } finally {
            db.close();
        }
    }

    /**
     * Brand B1007 is absent before the first sync and present after it.
     */
    static final String NEW_BRAND = "SELECT COUNT(*) FROM Brands WHERE surrogate_id = 'B1007'";

    @Test
    public void menuSyncBringsTheLaterRowsThenFindsNoUpdates() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        MainActivity main = HomeTest.openMain(true);
        assertEquals(0, query(NEW_BRAND));

        // The first sync adds the new brand and category 304, sets product brand 7002's status to
        // 0 and stores the new all_data stamp.
        assertTrue(sync(main).contains("The database was updated."));
        assertEquals(1, query(NEW_BRAND));
        assertEquals(1, query("SELECT COUNT(*) FROM Categories WHERE surrogate_id = 304"));
        assertEquals(0, query("SELECT status FROM ProductBrands WHERE surrogate_id = 7002"));
        assertEquals(1717200000L, query("SELECT MAX(timestamp) FROM SyncedTimestamps WHERE timestamp_for = 'all_data'"));

        // The repeat finds nothing new and adds no duplicate brand.
        assertTrue(sync(main).contains("The database is already up to date."));
        assertEquals(1, query(NEW_BRAND));
    }

    @Test
    public void aSecondSyncOnTheSameInstanceFindsNoUpdates() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        // Built directly on the application context. The listener records each status code, and
        // the second sync on the same instance reports 5 after SUCCESS.
        DatabaseSync sync = new DatabaseSync(app(), true);
        List<Integer> results = new ArrayList<>();
        sync.addStatusListener((status, dialog) -> results.add(status));
        sync.sync();
        settle();
        sync.sync();
        settle();
        assertEquals(asList(DatabaseSync.SUCCESS, 5), results);
    }

    @Test
    public void theDialogsHandedBackAreTheOnesShown() {
        MainActivity main = HomeTest.openMain(true);
        // The helpers return the very dialog they show, so callers can act on it.
        Dialog handed = DialogUtils.showNoNetworkDialog(main, null);
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), handed);
        handed = DialogUtils.showUpgradeNotice(main, "Try the new search", "optional");
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), handed);
    }

    @Test
    public void offlineOrServerDownOffersRetryWhichSyncsOnceTheServerAnswers() throws Exception {
        MainActivity main = HomeTest.openMain(true);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        NetworkInfo network = manager.getActiveNetworkInfo();
        String noNetwork = "No internet connection. Check your network settings and try again.";

        // Offline, the sync dialog shows the no-network message.
        connectivity.setActiveNetworkInfo(null);
        assertTrue(sync(main).contains(noNetwork));

        // With the network back but no server running, the same message appears and no rows
        // arrive.
        connectivity.setActiveNetworkInfo(network);
        shadowOf(main).clickMenuItem(R.id.action_sync);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(noNetwork));
        assertEquals(0, query(NEW_BRAND));

        // Once the server is started, Retry in the same dialog syncs the new brand.
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        withText(dialog.getWindow().getDecorView(), "Retry").performClick();
        settle();
        assertEquals(1, query(NEW_BRAND));
    }
}
