/*
 * Calls app utilities and libraries directly: the qibla bearing, StringMatcher, the table backup
 * and restore, and the change-log fragment built by the paperboy library. Each test stands alone;
 * the backup test writes a timestamp, backs up, deletes the table through the helper and restores,
 * then compares rows.
 */
package lk.hac.halalindex;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.github.cyledor.paperboy.ItemType;
import com.github.cyledor.paperboy.PaperboyFragment;
import com.github.cyledor.paperboy.builders.PaperboyChainBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lk.hac.halalindex.db.HACSQLiteOpenHelper;
import lk.hac.halalindex.db.backup.DefaultDatabaseBackup;
import lk.hac.halalindex.db.datasource.GenericDataSource;
import lk.hac.halalindex.qibla.QiblaDirectionCalculator;
import lk.hac.halalindex.utils.StringMatcher;

import static lk.hac.halalindex.JobSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void qiblaFromColomboPointsWestNorthWestToTheKaaba() {
        double bearing = QiblaDirectionCalculator.getQiblaDirectionFromNorth(6.9271, 79.8612);
        // The bearing is normalized into 0 to 360 with a one-degree tolerance, so a negative
        // result such as -65.2 becomes -65.2 + 360 = 294.8.
        assertEquals(294.8, (bearing + 360) % 360, 1.0);
    }

    @Test
    public void stringMatcherFindsTextAfterAPartialMatch() {
        // The first "na" at index 2 is followed by "n", not "s"; the match only succeeds if the
        // search resumes and finds "nas" at index 4.
        assertTrue(StringMatcher.match("Bananas", "nas"));
    }

    @Test
    public void backupAndRestoreKeepTheSyncTimestamps() {
        GenericDataSource db = new GenericDataSource(app());
        db.saveAllDataTimeStamp(1717200000L);
        List<ContentValues> before = db.fetchAllSyncedTimeStamps();
        // The data source is closed before the backup reads the tables.
        db.close();
        DefaultDatabaseBackup backup = new DefaultDatabaseBackup(app());
        backup.backupTables();

        SQLiteDatabase file = new HACSQLiteOpenHelper(app()).open();
        // Every SyncedTimestamps row is deleted straight through the helper, so only the restore
        // can bring them back.
        file.delete("SyncedTimestamps", null, null);
        file.close();
        backup.restoreTables();

        db = new GenericDataSource(app());
        // Same row count, the newly saved all_data value, and the bundled category_data value
        // 1531212105 all show the restore returned the table as it was backed up.
        assertEquals(before.size(), db.fetchAllSyncedTimeStamps().size());
        assertEquals(1717200000L, db.fetchLatestTimeStampFor("all_data"));
        assertEquals(1531212105L, db.fetchLatestTimeStampFor("category_data"));
        db.close();
    }

    @Test
    public void chainBuilderMakesAFragmentShowingTheChangeLog() {
        // Reuses the hosted-screens Host for its theme and its AppCompat fragment manager.
        AppCompatActivity host = Robolectric.buildActivity(HostedScreensTest.Host.class).setup().get();
        PaperboyFragment changeLog = new PaperboyChainBuilder(host).viewType(PaperboyFragment.VIEW_TYPE_HEADER)
                .addItemType(new ItemType(4, "Removed", "removed")).buildFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, changeLog).commitNow();
        settle();
        List<String> texts = texts(host);
        // In traversal order the header shows the version first, then the section title.
        assertEquals("2.1.1", texts.get(0));
        assertEquals("New", texts.get(1));
        assertTrue(texts.toString(), texts.contains("Tamil names for brands, products and categories."));
    }
}
