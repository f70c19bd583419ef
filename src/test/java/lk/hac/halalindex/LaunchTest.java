/*
 * Launches the app through the manifest's launcher intent and checks where the splash sends it,
 * with and without finished setup. The same tests inspect the installed database file directly to
 * see that the bundled copy is installed on a fresh start, kept when its version is current and
 * replaced when the version is older. database opens that file read-write outside the helper, and
 * count returns the first column of the first row, which suits COUNT and MAX queries.
 */
package lk.hac.halalindex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import lk.hac.halalindex.db.HACSQLiteOpenHelper;

import static lk.hac.halalindex.JobSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's splash routes by the setup flag; the application installs the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the MAIN/LAUNCHER activity and lets the splash time pass; returns the splash. */
    static Activity launch() throws Exception {
        // Resolves the MAIN/LAUNCHER activity from the manifest, so the test follows whatever
        // activity is declared there rather than naming one.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        // Advancing the main looper's clock by 1.5 seconds runs delayed work posted by the splash,
        // such as its hand-off to the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return splash;
    }

    static SQLiteDatabase database() {
        return SQLiteDatabase.openDatabase(app().getDatabasePath("hac_db.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Callers must close the cursor's database themselves; try-with-resources here closes only the
     * cursor.
     */
    static long count(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void freshInstallHasTheBundledDatabaseAndOpensOnboarding() throws Exception {
        Activity splash = launch();

        assertTrue(splash instanceof SplashScreenActivity);
        // The splash finishes itself once it has started the next activity.
        assertTrue(splash.isFinishing());
        // Builds and settles the activity the splash started, as the platform would.
        Activity next = JobSupport.followStartedActivity();
        assertTrue(next instanceof IntroActivity);
        assertTrue(JobSupport.texts(next).contains("Choose your language"));
        try (SQLiteDatabase db = database()) {
            // A fresh install carries the bundled file: version 26 and an all_data timestamp of
            // 1531222174.
            assertEquals(26, db.getVersion());
            assertEquals(1, count(db, "SELECT COUNT(*) FROM Brands WHERE name = 'Sunrise Biscuits'"));
            assertEquals(1531222174L, count(db,
                    "SELECT MAX(timestamp) FROM SyncedTimestamps WHERE timestamp_for = 'all_data'"));
        }
    }

    @Test
    public void afterSetupTheSplashOpensTheMainScreen() throws Exception {
        // Marks the first synchronization done, which is what sends the splash to the main screen
        // instead of onboarding.
        JobSupport.completeSetup();

        launch();

        // Only the started intent is checked; the main activity itself is not built here.
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCurrentDatabaseIsKeptAndAnOlderOneReplaced() {
        try (SQLiteDatabase db = database()) {
            // A later timestamp marks this file as changed since install, so it shows whether the
            // file was kept or overwritten.
            db.execSQL("INSERT INTO SyncedTimestamps (timestamp_for, timestamp) VALUES ('all_data', 1717200000)");
        }
        // What each process start does (AppController.onCreate).
        assertFalse(new HACSQLiteOpenHelper(app()).createDatabase());
        try (SQLiteDatabase db = database()) {
            // createDatabase returned false and the inserted timestamp survived, so a file at the
            // current version is left alone.
            assertEquals(1717200000L, count(db, "SELECT MAX(timestamp) FROM SyncedTimestamps"));
            // Dropping the version to 25 makes the installed file look older than the bundled one.
            db.setVersion(25);
        }

        HACSQLiteOpenHelper helper = new HACSQLiteOpenHelper(app());
        // Now it returns true: the bundled copy replaced the file, so the brand is back, the
        // version returns to 26 and the inserted 1717200000 row is gone.
        assertTrue(helper.createDatabase());
        assertEquals(1, count(helper.open(), "SELECT COUNT(*) FROM Brands WHERE name = 'Sunrise Biscuits'"));

        try (SQLiteDatabase db = database()) {
            assertEquals(26, db.getVersion());
            assertEquals(1531222174L, count(db, "SELECT MAX(timestamp) FROM SyncedTimestamps"));
        }
    }
}
