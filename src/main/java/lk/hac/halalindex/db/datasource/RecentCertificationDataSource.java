/*
 * Lists recently certified or status-changed consumer brands and brand–product pairs from one
 * hand-written SQL query. The inner UNION gathers Brands rows and joined Products, ProductBrands
 * and Brands rows under shared column names; the outer query keeps rows created or updated since
 * the earliest counted all_data sync whose status changed, and getFromCursor maps whichever
 * columns are present. No table or contract class is named, so the inherited QueryBuilder helpers
 * are not used here.
 */
package lk.hac.halalindex.db.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import lk.hac.halalindex.common.CommonConstants;
import lk.hac.halalindex.db.HACSQLiteOpenHelper;
import lk.hac.halalindex.db.HACTables;
import lk.hac.halalindex.db.entities.RecentCertification;
import lk.hac.halalindex.utils.LocaleHelper;

public class RecentCertificationDataSource extends DataSource<RecentCertification> {

    /**
     * Timestamps left out when looking for the earliest all_data sync; notInClauseFor joins them
     * with commas into the NOT IN list.
     */
    private static final List<Long> excludedTimestampsAllData = Collections.singletonList(CommonConstants.FIRST_ALL_DATA_SYNC_TIMESTAMP);
    private Context mCtx;

    public RecentCertificationDataSource(Context context) {
        this.mCtx = context;
        open();
    }

    @Override
    public DataSource<RecentCertification> open() {
        dbHelper = new HACSQLiteOpenHelper(mCtx);
        database = dbHelper.open();
        return this;
    }

    @Override
    public List<RecentCertification> fetchAll(boolean fetchFirstTime) {

        // The same column serves brands and products, so a product row reads e.g. br.name_ta || '
        // - ' || prod.name_ta, giving "Brand - Product".
        String name = LocaleHelper.isTamil() ? "name_ta" : "name";

        // syncDate is the later of cdate and udate: cdate 300 with udate 200 gives 300, cdate 100
        // with udate 200 gives 200, and a null udate makes the first comparison null so the second
        // branch returns cdate. status <> prev_status is never true when prev_status is null,
        // which is why a row with no previous status has its own branch: active (status 1) and
        // never updated. Results group by DISCRIMINATOR, 'Brands' before 'Products', newest
        // syncDate first within each.
        String query =
                "SELECT " +
                        " _id, " +
                        " name, " +
                        " status, " +
                        " logo, " +
                        " prev_status, " +
                        " surrogate_id, " +
                        " DISCRIMINATOR, " +
                        " CASE WHEN cdate > udate THEN cdate " +
                        " WHEN udate is null THEN cdate " +
                        " ELSE udate END AS syncDate" +
                        " FROM (" +
                        "  SELECT" +
                        "    _id," +
                        name + " as name," +
                        "    status," +
                        "  \t surrogate_id," +
                        "    cdate," +
                        "    udate," +
                        "    logo_path AS logo," +
                        "    prev_status," +
                        "    'Brands'  AS DISCRIMINATOR" +
                        "  FROM Brands" +
                        "  WHERE is_consumer = 1" +
                        "  UNION" +
                        "  SELECT DISTINCT" +
                        "    prod._id," +
                        "    br." + name + " || ' - ' || prod." + name + " AS name," +
                        "    pb.status," +
                        "  \t pb.surrogate_id," +
                        "    pb.cdate," +
                        "    pb.udate," +
                        "    br.logo_path                  AS logo," +
                        "    pb.prev_status," +
                        "    'Products'                    AS DISCRIMINATOR" +
                        "  FROM Products prod" +
                        "    JOIN ProductBrands pb" +
                        "      ON pb.product_id = prod.surrogate_id" +
                        "    JOIN Brands br" +
                        "      ON br.surrogate_id = pb.brand_id" +
                        "  WHERE br.is_consumer = 1) " +
                        "WHERE (cdate >= (SELECT MIN(timestamp)" +
                        "                 FROM SyncedTimestamps" +
                        "                 WHERE timestamp_for = 'all_data'" +
                        "                 AND timestamp NOT IN (" + notInClauseFor("all_data") + ")" +
                        "                 LIMIT 3)" +
                        "       OR udate >= (SELECT MIN(timestamp)" +
                        "                    FROM SyncedTimestamps" +
                        "                    WHERE timestamp_for = 'all_data'" +
                        "                    AND timestamp NOT IN (" + notInClauseFor("all_data") + ")" +
                        "                    LIMIT 3)) " +
                        "     AND (status <> prev_status" +
                        " OR (prev_status is null AND status = 1 AND (udate = 0 OR udate is NULL))) " +
                "ORDER BY DISCRIMINATOR , syncDate DESC ";

        // No bind arguments: the locale column and the excluded timestamps are written straight
        // into the SQL text.
        return asList(database.rawQuery(query, null));
    }

    @Override
    protected Class<? extends HACTables> getContractClass() {
        return null;
    }

    @Override
    protected String getTableName() {
        return null;
    }

    /**
     * Every field is optional on the cursor; the query above supplies all of them, with logo
     * coming from the brand's logo_path.
     */
    @Override
    protected RecentCertification getFromCursor(Cursor cursor) {
        RecentCertification certification = new RecentCertification();
        if (cursor.getColumnIndex("_id") != -1) {
            certification.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        if (cursor.getColumnIndex("name") != -1) {
            certification.setName(cursor.getString(cursor.getColumnIndex("name")));
        }
        if (cursor.getColumnIndex("status") != -1) {
            certification.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        }
        if (cursor.getColumnIndex("DISCRIMINATOR") != -1) {
            certification.setDiscriminator(cursor.getString(cursor.getColumnIndex("DISCRIMINATOR")));
        }
        if (cursor.getColumnIndex("logo") != -1) {
            certification.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo")));
        }
        if (cursor.getColumnIndex("syncDate") != -1) {
            certification.setSyncDate(cursor.getLong(cursor.getColumnIndex("syncDate")));
        }
        if (cursor.getColumnIndex("surrogate_id") != -1) {
            certification.setSurrogateId(cursor.getString(cursor.getColumnIndex("surrogate_id")));
        }
        return certification;

    }

    /**
     * Only "all_data" is accepted; any other key throws IllegalArgumentException while the query
     * string is being built.
     */
    private String notInClauseFor(String timeStampFor) {
        switch (timeStampFor){
            case "all_data":
                return TextUtils.join(",", excludedTimestampsAllData);
        }
        throw new IllegalArgumentException(timeStampFor + " is not a valid argument here");
    }
}
