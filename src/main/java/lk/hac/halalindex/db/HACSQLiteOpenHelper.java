/*
 * Installs a prebuilt SQLite database shipped in the app's assets into its databases directory and
 * hands out a direct read-write handle to it. createDatabase asks checkDataBase whether a current
 * copy exists. If the file is missing, or its stored version is below the build's DB_VERSION, it
 * copies the asset over the file and stamps the version. open caches one handle that copyDataBase
 * and other callers share, and close releases both that handle and the helper's own. The helper's
 * create and upgrade callbacks only log.
 */
package lk.hac.halalindex.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lk.hac.halalindex.BuildConfig;
import lk.hac.halalindex.db.backup.DefaultDatabaseBackup;

public class HACSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME_IN_ASSET = "hac_db.sqlite";
    private static final String DATABASE_COPY = "Database Copy";
    private static final int VERSION = BuildConfig.DB_VERSION;

    private SQLiteDatabase mDatabase;
    private String dbPath;
    private boolean onUpgrade = false;
    private Context mContext;

    public HACSQLiteOpenHelper(Context context) {
        super(context, DB_NAME_IN_ASSET, null, VERSION);
        this.mContext = context;
        // Uses the same file name passed to super, so the helper and the direct opens work on one
        // file.
        this.dbPath = context.getDatabasePath(DB_NAME_IN_ASSET).getPath();
    }

    /**
     * Returns true only after a fresh copy; it returns false when a current database is already
     * there or when the copy fails.
     */
    public boolean createDatabase() {
        if (!checkDataBase()) {
            // Opening through the helper creates the file and its directory, so the copy has a
            // target; the handle is closed at once, before the file is overwritten.
            this.getReadableDatabase();
            this.close();
            try {
                new DefaultDatabaseBackup(mContext);
                copyDataBase();
                this.onUpgrade = false;
                Log.i(DATABASE_COPY, "Database Installed Successfully!");
            } catch (IOException e) {
                Log.e(DATABASE_COPY, "Error copying database! " + e);
                return false;
            }
        } else {
            Log.e(DATABASE_COPY, "Database Already Exists!");
            return false;
        }
        return true;
    }

    // True only when the database exists and is at the current version; an older one is flagged for upgrade.
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        boolean dbExists = true;

        try {
            checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.e(DATABASE_COPY, "Database does not exist :" + e);
        }

        if (checkDB != null) {

            int oldVersion = checkDB.getVersion();
            int newVersion = VERSION;

            if (oldVersion < newVersion) {
                this.onUpgrade = true;
                dbExists = false;
            } else {
                Log.i(DATABASE_COPY, "Database EXISTS !!!");
            }

            checkDB.close();
        } else {
            dbExists = false;
        }

        return dbExists;
    }

    private void copyDataBase() throws IOException {
        Log.i(DATABASE_COPY, "Installing new database with version code :- " + VERSION);
        InputStream myInput = mContext.getAssets().open(DB_NAME_IN_ASSET);
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(dbPath);

            // Copies in 1048-byte chunks until read reports the end of the stream.
            byte[] buffer = new byte[1048];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } finally {
            if (myOutput != null) {
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
        }

        // Stamped only after a whole copy, so a failed one is copied again at the next check.
        open();
        // Writes the build's version as the file's user_version, which checkDataBase later reads
        // back through getVersion.
        mDatabase.setVersion(VERSION);
        close();
    }

    /**
     * Opens the file directly read-write and caches the handle. Later calls return that same
     * handle until close().
     */
    public synchronized SQLiteDatabase open() throws SQLException {
        if (mDatabase == null)
            mDatabase = SQLiteDatabase
                    .openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        return mDatabase;
    }

    @Override
    public synchronized void close() {
        // The superclass closes the handle made by getReadableDatabase; nulling the cached handle
        // lets the next open() reopen the file.
        super.close();
        if (mDatabase != null)
            mDatabase.close();
        mDatabase = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("Database Lifecycle", "On create called");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("Database Lifecycle", "On upgrade called");
    }
}
