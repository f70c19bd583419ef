/*
 * Pulls incremental changes from two server endpoints, first all data and then categories, and
 * writes them to the local database through GenericDataSource. The category request is only sent
 * from inside the first response's callback, so the two always run in that order. Each response's
 * inserts and updates are applied in one transaction together with its new timestamp. Outcomes
 * become integer codes that handleResult or handleFailure turn into dialog text in foreground mode
 * and pass to every registered DatabaseSyncStatusListener.
 */
package lk.hac.halalindex.db.sync;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.db.datasource.GenericDataSource;
import lk.hac.halalindex.utils.AppPreferences;
import lk.hac.halalindex.utils.DialogUtils;
import lk.hac.halalindex.utils.NetworkUtil;
import lk.hac.halalindex.utils.UrlBuilder;
import lk.hac.halalindex.utils.ValueConverters;

import org.json.JSONException;

public class DatabaseSync {

    /**
     * Result codes given to listeners; the failure codes below are 1, 2 and 4, so every code is
     * distinct.
     */
    public static final int SUCCESS = 10;
    private static final int NO_NEW_UPDATES = 5;

    /**
     * When true no dialog is created, so mProgressDialog stays null and listeners receive null.
     */
    private final boolean isBackgroundProcess;
    private GenericDataSource dataSource;
    private SweetAlertDialog mProgressDialog;
    /**
     * Server timestamps of the latest responses, kept in fields so the category callback can
     * compare both with the local values.
     */
    private long syncTimeStamp;
    private final Context mContext;
    private long categorySyncTimeStamp;
    private final List<DatabaseSyncStatusListener> statusListeners = new ArrayList<>();
    private static final int JSON_EXCEPTION = 2;
    private static final int IO_EXCEPTION = 4;
    private static final int EXCEPTION = 1;


    public DatabaseSync(Activity activity) {
        this(activity, false);
    }

    public DatabaseSync(Context applicationContext, boolean bProcess) {
        mContext = applicationContext;
        isBackgroundProcess = bProcess;
        dataSource = new GenericDataSource(mContext);
    }

    /**
     * Without connectivity a background run ends silently without calling listeners; a foreground
     * run shows a dialog whose button calls syncDatabases directly, without checking the network
     * again.
     */
    public void sync() {
        if (NetworkUtil.hasUsableInternetConnectivity(mContext)) {
            syncDatabases();
        } else {
            if (!isBackgroundProcess) {
                DialogUtils.showNoNetworkDialog(mContext, (dialog, which) -> syncDatabases());
            }
        }
    }

    private void syncDatabases() {
        // A finished run closes the data source; a later run on this instance opens a new one.
        if (dataSource == null || !dataSource.isOpen()) dataSource = new GenericDataSource(mContext);
        final AppPreferences appPreferences = AppController.getInstance().getAppPreferences();
        // Local timestamps are read before any request; the all-data one is sent as the first URL
        // parameter and later compared with the server's.
        final long allDataTimeStamp = dataSource.fetchLatestTimeStampFor("all_data");
        final long categoryTimeStamp = dataSource.fetchLatestTimeStampFor("category_data");
        final String url = new UrlBuilder(mContext).
                withPath(R.string.db_sync_url).addParam(allDataTimeStamp)
                .addParam(Boolean.toString(true)).build();

        if (!isBackgroundProcess) {
            mProgressDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            mProgressDialog.setTitleText(mContext.getString(R.string.dialog_title_syncing_database));
            mProgressDialog.setContentText(mContext.getString(R.string.dialog_caption_syncing_database));
            mProgressDialog.show();
        }

        // A failed first request reports its error code and the category request is never sent.
        Ion.with(mContext).load(url).setLogging("ION", Log.VERBOSE).asJsonObject().setCallback((e, result) -> {
            if (e != null) {
                e.printStackTrace();
                handleFailure(transformExceptionToInt(e));
            } else {
                if (!dataSource.isOpen()) {
                    dataSource = dataSource.open();
                }

                syncTimeStamp = grabTimeStamp(result);
                // Rows are applied only when the server timestamp is non-zero and differs from the
                // local one: local 100 with server 120 applies, server 100 or 0 skips.
                if (isValidTimeStamp(allDataTimeStamp, syncTimeStamp)) {
                    dataSource.beginTransaction();
                    processJson(result);
                    appPreferences.storeLocalTimeStampAfterSync();
                    // The new timestamp is saved inside the same transaction, so it commits only
                    // together with the rows.
                    dataSource.saveAllDataTimeStamp(syncTimeStamp);
                    dataSource.setTransactionSuccessful();
                    dataSource.endTransaction();
                }

                final String categoryUrl = new UrlBuilder(mContext)
                        .withPath(R.string.categories_db_sync_url)
                        .addParam(categoryTimeStamp).addParam(Boolean.toString(true)).build();

                // The category request uses the category timestamp read at the start of the run,
                // not anything written by the first response.
                Ion.with(mContext).load(categoryUrl).asJsonObject().setCallback((e1, result1) -> {
                    if (e1 != null) {
                        e1.printStackTrace();
                        dataSource.close();
                        handleFailure(transformExceptionToInt(e1));
                    } else {
                        final int syncJob;
                        categorySyncTimeStamp = grabTimeStamp(result1);
                        if (isValidTimeStamp(categoryTimeStamp, categorySyncTimeStamp)) {
                            dataSource.beginTransaction();
                            processJson(result1);
                            appPreferences.storeLocalCategoryTimeStampAfterSync();
                            dataSource.saveCategoryDataTimeStamp(categorySyncTimeStamp);
                            dataSource.setTransactionSuccessful();
                            // Unlike the first block, this helper also closes the data source and
                            // clears the field, ending the run's database use.
                            endTransaction();
                            syncJob = SUCCESS;
                        } else {
                            dataSource.close();
                            // NO_NEW_UPDATES needs both server timestamps to equal the local ones;
                            // if all data moved from 100 to 120 but categories did not change, the
                            // run still reports SUCCESS.
                            if ((allDataTimeStamp == syncTimeStamp) && (categoryTimeStamp == categorySyncTimeStamp)) {
                                syncJob = NO_NEW_UPDATES;
                            } else {
                                syncJob = SUCCESS;
                            }

                        }
                        handleResult(syncJob);
                    }
                });
            }
        });
    }
    private void endTransaction() {
        if (dataSource.isOpen()) {
            dataSource.endTransaction();
            dataSource.close();
            dataSource = null;
        }
    }

    /**
     * IOException maps to 4, JSONException to 2 and anything else to 1; subclasses map like their
     * parent type.
     */
    private int transformExceptionToInt(Exception e) {
        int errorType;
        if (e instanceof IOException) {
            errorType = IO_EXCEPTION;
        } else if (e instanceof JSONException) {
            errorType = JSON_EXCEPTION;
        } else {
            errorType = EXCEPTION;
        }

        return errorType;
    }

    /**
     * Codes other than SUCCESS and NO_NEW_UPDATES change no dialog but still reach the listeners.
     */
    private void handleResult(int result) {
        if (result == SUCCESS) {
            showToast(mContext.getString(R.string.dialog_caption_sync_successful), SweetAlertDialog.SUCCESS_TYPE);
        } else if (result == NO_NEW_UPDATES) {
            showToast(mContext.getString(R.string.dialog_caption_no_updates_available),
                    SweetAlertDialog.NORMAL_TYPE);
        }

        triggerListeners(result);
    }

    private void triggerListeners(int resultCode) {
        for (DatabaseSyncStatusListener statusListener : statusListeners) {
            statusListener.completed(resultCode, mProgressDialog);
        }
    }

    /**
     * A JSON error only reaches listeners; an IO error in the foreground also replaces the
     * progress dialog with a retry dialog, and listeners are told code 4 before any retry runs.
     */
    private void handleFailure(int errorType) {
        if (errorType == EXCEPTION) {
            showToast(mContext.getString(R.string.toast_something_went_wrong_during_sync),
                    SweetAlertDialog.ERROR_TYPE);
        } else if (errorType == IO_EXCEPTION) {
            // Show the network dialog
            if (!isBackgroundProcess) {
                mProgressDialog.dismiss();
                DialogUtils.showNoNetworkDialog(mContext, (dialog, which) -> syncDatabases());
            }
        }

        triggerListeners(errorType);
    }

    private void showToast(String message, int alertType) {
        if (!isBackgroundProcess) {
            // The Handler binds to the calling thread's Looper; after one second the progress
            // dialog itself is turned into the result dialog with the given text and type.
            final Handler handler = new Handler();
            handler.postDelayed(() ->
                    mProgressDialog.setContentText(message).changeAlertType(alertType), 1000);
        }
    }

    /**
     * Responses must carry a numeric "timestamp" member; a missing one makes get return null and
     * the call throw.
     */
    private long grabTimeStamp(JsonObject result) {
        return result.get("timestamp").getAsLong();
    }

    private void processJson(JsonObject json) {
        // Every top-level key except "timestamp" is treated as a table name holding "inserts" and
        // "updates" arrays; inserts run before updates, and tables whose prefix is "co_" are
        // skipped.
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            final String table = entry.getKey();
            if (!table.equals("timestamp")) {
                final JsonObject innerJson = entry.getValue().getAsJsonObject();
                final String table_prefix = ValueConverters.fromTableNameToPrefix(table);
                if (table_prefix.equals("co_")) {
                    continue;
                }

                performInserts(entry, table, innerJson.getAsJsonArray("inserts"), table_prefix);
                performUpdates(entry, table, innerJson.getAsJsonArray("updates"), table_prefix);
            }
        }
    }

    /**
     * The entry parameter is used only in the log message; each array element becomes one create
     * call.
     */
    private void performInserts(Map.Entry<String, JsonElement> entry, String table,
                                JsonArray jsonArray, String table_prefix) {
        Log.d(getClass().getName(), "<< Inserting into " + entry + " >>");
        for (int j = 0; j < jsonArray.size(); j++) {
            final JsonObject jsonObject = jsonArray.get(j).getAsJsonObject();
            final ContentValues values = ValueConverters.
                    fromJsonObjectToContentValues(jsonObject, table_prefix);
            dataSource.create(table, values);
        }
    }

    private void performUpdates(Map.Entry<String, JsonElement> entry, String table,
                                JsonArray jsonArray, String table_prefix) {
        Log.d(getClass().getName(), "<< Updating  : " + entry + " >>");
        for (int j = 0; j < jsonArray.size(); j++) {
            final JsonObject jsonObject = jsonArray.get(j).getAsJsonObject();
            final ContentValues values = ValueConverters.
                    fromJsonObjectToContentValues(jsonObject, table_prefix);
            update(table, table_prefix, jsonObject, values);
        }
    }

    private void update(String table, String table_prefix, JsonObject jsonObject,
                        ContentValues values) {
        // Rows with prefix "bc_" are matched by their brand and category ids, read as
        // "bc_brand_id" and "bc_category_id"; every other table is matched by its prefixed
        // surrogate_id field.
        if (("bc_").equalsIgnoreCase(table_prefix)) {
            final String brandId = jsonObject.get(table_prefix + "brand_id").getAsString();
            final String categoryId = jsonObject.get(table_prefix + "category_id").getAsString();
            dataSource.updateBranchCategoryUsingRespectiveIds(table, values, brandId, categoryId);
        } else {
            final String surrogateId = jsonObject.get(table_prefix + "surrogate_id").getAsString();
            dataSource.update(table, values, surrogateId);
        }
    }

    /**
     * Listeners are never removed, and adding the same one twice makes it be called twice per
     * result.
     */
    public void addStatusListener(DatabaseSyncStatusListener listener) {
        statusListeners.add(listener);
    }

    private boolean isValidTimeStamp(long timeStamp, long syncTimeStamp) {
        return syncTimeStamp != 0 && timeStamp != syncTimeStamp;
    }
}
