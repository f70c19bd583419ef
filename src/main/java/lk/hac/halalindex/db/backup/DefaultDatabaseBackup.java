/*
 * Holds rows of the SyncedTimestamps table in memory so they can be written back after the
 * database is replaced. backupTables must run before restoreTables on the same instance. Each step
 * opens its own GenericDataSource and closes it when done, and restore routes every row to the
 * save method that matches its timestamp_for key.
 */
package lk.hac.halalindex.db.backup;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lk.hac.halalindex.db.datasource.GenericDataSource;

import static lk.hac.halalindex.common.CommonConstants.ALL_DATA;
import static lk.hac.halalindex.common.CommonConstants.CATEGORY_DATA;
import static lk.hac.halalindex.db.HACTables.SyncedTimestamps.TABLE_NAME;
import static lk.hac.halalindex.db.HACTables.SyncedTimestamps.TIMESTAMP;
import static lk.hac.halalindex.db.HACTables.SyncedTimestamps.TIMESTAMP_FOR;

public class DefaultDatabaseBackup extends AbstractDatabaseBackup {

    private final Context context;

    /**
     * Keyed by table name; only the SyncedTimestamps entry is stored, and a second backup replaces
     * it.
     */
    private final Map<String, List<ContentValues>> backupValues;

    public DefaultDatabaseBackup(Context context) {
        this.backupValues = new HashMap<>();

        this.context = context;

    }

    @Override
    public void backupTables() {
        backUpSyncedTimeStamps();
    }

    @Override
    public void restoreTables() {
        restoreSyncedTimeStamps();
    }

    private void backUpSyncedTimeStamps() {
        GenericDataSource dataSource = new GenericDataSource(context);

        List<ContentValues> timeStampRows = dataSource.fetchAllSyncedTimeStamps();

        backupValues.put(TABLE_NAME, timeStampRows);

        dataSource.close();
    }

    private void restoreSyncedTimeStamps() {
        Log.i("Restoring Database", "SyncedTimeStamps table");
        GenericDataSource dataSource = new GenericDataSource(context);

        // Without a prior backup, get returns null and this loop throws NullPointerException.
        for (ContentValues row : backupValues.get(TABLE_NAME)) {
            String timeStampFor = row.getAsString(TIMESTAMP_FOR);
            long timeStamp = row.getAsLong(TIMESTAMP);
            // Keys other than ALL_DATA and CATEGORY_DATA are skipped; a null timestamp_for or
            // timestamp throws NullPointerException, either in the switch or when unboxing.
            switch (timeStampFor) {
                case ALL_DATA:
                    dataSource.saveAllDataTimeStamp(timeStamp);
                    break;
                case CATEGORY_DATA:
                    dataSource.saveCategoryDataTimeStamp(timeStamp);
                    break;
            }
        }
        dataSource.close();
    }
}
