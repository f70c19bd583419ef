/*
 * Gives untyped write access to any table and keeps the SyncedTimestamps log of sync runs. The
 * constructor opens the database at once, and create, update and the transaction helpers all act
 * on that one SQLiteDatabase, so a caller can wrap several writes between beginTransaction,
 * setTransactionSuccessful and endTransaction. Timestamps are stored as one row per save, keyed by
 * timestamp_for ("all_data" or "category_data"), and read back either all together or as the
 * largest value for one key.
 */
package lk.hac.halalindex.db.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.db.HACSQLiteOpenHelper;

public class GenericDataSource {

    protected SQLiteDatabase database;
    private Context mCtx;

    public GenericDataSource(Context context) {
        this.mCtx = context;
        open();
    }

    public GenericDataSource open() {
        HACSQLiteOpenHelper dbHelper = new HACSQLiteOpenHelper(mCtx);
        database = dbHelper.open();
        return this;
    }

    /**
     * To Add new data to the local DB
     */
    public void create(String tableName, ContentValues values) {
        // Inserting Row
        database.insert(tableName, null, values);
    }

    /**
     * To Update data in local DB
     */
    public void update(String tableName, ContentValues values, String syncId) {
        // Updating Row
        database.update(tableName, values, "surrogate_id" + "=?", new String[]{syncId});
    }

    /**
     * Matches rows by the pair brand_id and category_id rather than surrogate_id, binding brandId
     * then categoryId in that order.
     */
    public void updateBranchCategoryUsingRespectiveIds(String tableName, ContentValues values, String brandId, String categoryId) {
        database.update(tableName, values, "brand_id" + "=? AND " + "category_id" + "=?", new String[]{brandId, categoryId});

    }

    public void beginTransaction(){
        database.beginTransaction();
    }

    /**
     * The inTransaction guard makes these calls do nothing when no transaction is open, so
     * endTransaction can sit in a finally block even if beginTransaction was never reached.
     */
    public void setTransactionSuccessful(){
        if(database!=null && database.inTransaction()) {
            database.setTransactionSuccessful();
        }
    }

    public void endTransaction(){
        if(database!=null && database.inTransaction()) {
            database.endTransaction();
        }
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) database.close();
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }



    /**
     * Each call inserts a new row rather than replacing one, so the table grows with every sync
     * and readers pick the latest by value.
     */
    public void saveAllDataTimeStamp(long timestamp){
        ContentValues values = new ContentValues();
        values.put("timestamp_for", "all_data");
        values.put("timestamp", timestamp);

        database.insert("SyncedTimestamps", null, values);
    }
    public void saveCategoryDataTimeStamp(long timestamp){
        ContentValues values = new ContentValues();
        values.put("timestamp_for", "category_data");
        values.put("timestamp", timestamp);

        database.insert("SyncedTimestamps", null, values);
    }

    public List<ContentValues> fetchAllSyncedTimeStamps(){
        String[] allColumns = {"timestamp_for", "timestamp"};
        Cursor cursor = database.query("SyncedTimestamps", allColumns, null, null, null, null, null);
        List<ContentValues> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContentValues timestampValues = getContentValues(cursor);
            results.add(timestampValues);
        }

        cursor.close();
        return results;

    }

    /**
     * Sorting by timestamp DESC with limit "1" returns the single largest timestamp for the key,
     * e.g. rows 100 and 250 give 250. When no row matches, results is empty and get(0) throws
     * IndexOutOfBoundsException.
     */
    public long fetchLatestTimeStampFor(String timeStampFor){

        String             selection = "timestamp_for" + " = ?";
        String[] selectionArgs = { timeStampFor };
        String[] allColumns = {"timestamp"};
        String sortOrder =
                "timestamp" + " DESC";

        Cursor cursor = database.query("SyncedTimestamps", allColumns, selection, selectionArgs, null, null, sortOrder,
                "1");
        List<ContentValues> results = new ArrayList<>();

        while (cursor.moveToNext()) {
            ContentValues timestampValues = getContentValues(cursor);
            results.add(timestampValues);
        }

        cursor.close();

        return results.get(0).getAsLong("timestamp");
    }

    /**
     * Only the two known columns are copied, with getString for timestamp_for and getLong for
     * timestamp; any other column in the cursor is ignored.
     */
    private ContentValues getContentValues(Cursor cursor) {
        ContentValues timestampValues = new ContentValues();
        for(int i = 0;i<cursor.getColumnCount();i++){

            String columnName = cursor.getColumnNames()[i];
            int columnIndex = cursor.getColumnIndex(columnName);
            switch (columnName){
                case "timestamp_for":
                    timestampValues.put(columnName, cursor.getString(columnIndex));
                    break;
                case "timestamp":
                    timestampValues.put(columnName, cursor.getLong(columnIndex));
                    break;
            }

        }
        return timestampValues;
    }
}
