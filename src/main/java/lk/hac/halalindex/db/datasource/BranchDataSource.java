/*
 * Reads branch rows from the Branches table, most often joined to Brands under the alias brands so
 * that each branch carries its restaurant's name, logo path and excluded text. Each query method
 * builds its SQL with the query builder and runs it on the database that open() set up in the
 * constructor. It then hands the cursor to the base class's list or single-row helpers, which turn
 * rows into Branch objects through getFromCursor. The projection methods below supply the column
 * lists, and getFromCursor copes with any subset of columns, so each query can choose its own.
 */
package lk.hac.halalindex.db.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import com.lorrilin.android.querybuilder.sqlite.QueryBuilder;
import com.lorrilin.android.querybuilder.sqlite.criteria.Criteria;
import com.lorrilin.android.querybuilder.sqlite.from.From;
import com.lorrilin.android.querybuilder.sqlite.projection.Projection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lk.hac.halalindex.db.HACSQLiteOpenHelper;
import lk.hac.halalindex.db.HACTables;
import lk.hac.halalindex.db.entities.Branch;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.utils.LocaleHelper;

/**
 * Data manipulation related to Branches reference data
 */
public class BranchDataSource extends DataSource<Branch> {

    /**
     * Alias for the joined Brands table. It also qualifies brand columns in projections and join
     * conditions, so they do not clash with Branches columns of the same name, such as name.
     */
    private static final String BRANDS_ALIAS = "brands";
    /**
     * Result alias for the brand's name, so it reaches the cursor under a column name distinct
     * from the branch's own name; getFromCursor builds the restaurant Brand from it.
     */
    private static final String RESTAURANT_NAME = "restaurant_name";

    /**
     * Kept so that open() can create a fresh helper from it.
     */
    private Context mCtx;

    public BranchDataSource(Context context) {
        mCtx = context;
        // Opening here makes the database usable for queries right after construction.
        open();
    }

    @Override
    public BranchDataSource open() {
        // Each call replaces the helper and the database handle held in the base class fields.
        dbHelper = new HACSQLiteOpenHelper(mCtx);
        database = dbHelper.open();
        return this;
    }

    @Override
    public List<Branch> fetchAll(boolean columnSubset) {
        // true picks the shorter display projection and false picks the full one.
        final Projection[] columns = columnSubset ? limitColumnsForDisplay() : withAllColumns();

        QueryBuilder builder = new QueryBuilder();
        builder.select(columns)
                .from(getTableName())
                .orderByAscending(localizedColumn("name"));

        // No selection arguments are passed because this query has no where clause to bind.
        final Cursor query = database.rawQuery(builder.build(), null);
        return asList(query);
    }

    @Override
    public Branch findOne(long id) {
        final Projection idColumn = column("_id");

        QueryBuilder builder = new QueryBuilder();
        // The inner join drops any branch whose brand_id matches no Brands row, so findOne finds
        // nothing for such a branch even when the id exists.
        builder.select(getCommonProjections())
                .from(From.table(getTableName())
                        .as(getTableName())
                        .innerJoin(From.table("Brands").as(BRANDS_ALIAS))
                        .on(Criteria.equals(column(BRANDS_ALIAS, "surrogate_id"), column(getTableName(), "brand_id"))))
                .whereAnd(Criteria.equals(idColumn, id));
        final Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));
        return asUnique(query);
    }

    /**
     * Fetch all branches along with their brand name
     *
     * @return a list of {@link Branch} instances
     */
    public List<Branch> fetchAllBranchesWithRestaurants() {
        QueryBuilder builder = new QueryBuilder();
        // Sorting by the localized brand name under the restaurant_name alias keeps branches of
        // the same restaurant together.
        builder.select(getCommonProjections())
                .from(From.table(getTableName())
                        .as(getTableName())
                        .innerJoin(From.table("Brands").as(BRANDS_ALIAS))
                        .on(Criteria.equals(column(BRANDS_ALIAS, "surrogate_id"), column("brand_id"))))
                .orderByAscending(localizedColumn(BRANDS_ALIAS, "name", RESTAURANT_NAME));

        final Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));
        return asList(query);
    }

    /**
     * Fetch all active branches by Brand ID along with their brand name
     *
     * @param restaurantId where the restaurant ID equals to this
     * @return a list of {@link Model} instances
     */
    public List<Model> fetchBranchesByRestaurant(String restaurantId) {
        QueryBuilder builder = new QueryBuilder();
        // Keeps only branches with status 1 whose brand_id equals restaurantId; the id is compared
        // exactly as passed in.
        builder.select(getCommonProjections())
                .from(From.table(getTableName())
                        .as(getTableName())
                        .innerJoin(From.table("Brands").as(BRANDS_ALIAS))
                        .on(Criteria.equals(column(BRANDS_ALIAS, "surrogate_id"), column("brand_id"))))
                .whereAnd(Criteria.equals(column("brand_id"), restaurantId)
                        .and(Criteria.equals(column("status"), 1)))
                .orderByAscending(localizedColumn(BRANDS_ALIAS, "name", RESTAURANT_NAME));

        final Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));
        // Copying into a new list lets the Branch results be returned as a List<Model>.
        return new ArrayList<>(asList(query));
    }

    public List<Branch> fetchBranchesByRestaurantWithPhoneNumberAndName(String restaurantId) {
        QueryBuilder builder = new QueryBuilder();
        // There is no join with Brands here, so the built branches get no restaurant. Branches
        // with a null phone_number are left out.
        builder.select(limitColumnsForDisplay())
                .from(getTableName())
                .whereAnd(Criteria.equals("brand_id", restaurantId)
                                .and(Criteria.notIsNull("phone_number")));

        final Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));
        return asList(query);
    }

    @Override
    protected Projection[] withAllColumns() {
        // Mutable copy, because the localized name and address projections are appended after the
        // fixed columns.
        final List<Projection> tableColumns = new ArrayList<>(Arrays.asList(
                column("_id"),
                column("phone_number"),
                column("lat"),
                column("lng"),
                column("brand_id")
        ));

        tableColumns.add(localizedColumnForSelect("name"));
        tableColumns.add(localizedColumnForSelect("address"));

        return tableColumns.toArray(new Projection[tableColumns.size()]);
    }

    /**
     * Columns that are going to be used as points of display
     */
    @Override
    protected Projection[] limitColumnsForDisplay() {
        // Display subset: id, raw name and phone number, followed by the localized name and
        // address.
        final List<Projection> tableColumns = new ArrayList<>(Arrays.asList(
                column("_id"),
                column("name"),
                column("phone_number")
        ));

        tableColumns.add(localizedColumnForSelect("name"));
        tableColumns.add(localizedColumnForSelect("address"));

        return tableColumns.toArray(new Projection[tableColumns.size()]);
    }

    @Override
    protected List<Projection> languageAgnosticColumns() {
        // Extends the base list with the branch columns whose values do not depend on the
        // language.
        final List<Projection> tableColumns = new ArrayList<>(super.languageAgnosticColumns());
        tableColumns.addAll(Arrays.asList(
                column("phone_number"),
                column("brand_id"),
                column("lat"),
                column("lng")
        ));
        return tableColumns;
    }

    @Override
    protected List<Projection> languageSpecificColumns() {
        final List<Projection> tableColumns = new ArrayList<>(super.languageSpecificColumns());
        List<Projection> languageColumns = new ArrayList<>();

        // English reads address directly; otherwise address_ta is selected under the alias
        // address, so the cursor column is named address in both cases.
        if (LocaleHelper.isEnglish()) {
            languageColumns.add(column("address"));
        } else {
            languageColumns.add(columnWithAlias(getTableName(), "address_ta", "address"));
        }
        tableColumns.addAll(languageColumns);
        return tableColumns;
    }

    private Projection[] getCommonProjections() {
        // Shared by the joined queries. Brand columns are qualified with BRANDS_ALIAS, and the
        // brand name and excluded text are aliased, so that getFromCursor can tell them apart from
        // branch columns.
        return new Projection[] {
                column("_id"),
                localizedColumnForSelect("name"),
                localizedColumnForSelect(BRANDS_ALIAS, "name", RESTAURANT_NAME),
                column("phone_number"),
                column("lat"),
                column("lng"),
                column("brand_id"),
                column("surrogate_id"),
                localizedColumnForSelect("address"),
                column(BRANDS_ALIAS, "logo_path"),
                localizedColumnForSelect(BRANDS_ALIAS, "excluded", "excluded")
        };
    }

    @Override
    protected String getTableName() {
        return "Branches";
    }

    @Override
    protected Class<? extends HACTables> getContractClass() {
        return HACTables.Branches.class;
    }

    @Override
    protected Branch getFromCursor(Cursor cursor) {
        // Each field is read only when its column is in the cursor, because queries select
        // different projections. Absent numbers stay 0 and absent strings stay null.
        long id = 0L;
        if (cursor.getColumnIndex("_id") != -1) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        String address = null;
        if (cursor.getColumnIndex("address") != -1) {
            address = cursor.getString(cursor.getColumnIndex("address"));
        }
        // This is read after address, so when both columns are present the address_ta value wins;
        // name_ta overrides name the same way below.
        if (cursor.getColumnIndex("address_ta") != -1) {
            address = cursor.getString(cursor.getColumnIndex("address_ta"));
        }
        String phoneNumber = null;
        if (cursor.getColumnIndex("phone_number") != -1) {
            phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
        }

        double lat = 0;
        if (cursor.getColumnIndex("lat") != -1) {
            lat = cursor.getDouble(cursor.getColumnIndex("lat"));
        }

        double lng = 0;
        if (cursor.getColumnIndex("lng") != -1) {
            lng = cursor.getDouble(cursor.getColumnIndex("lng"));
        }
        String name = null;
        if (cursor.getColumnIndex("name") != -1) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        if (cursor.getColumnIndex("name_ta") != -1) {
            name = cursor.getString(cursor.getColumnIndex("name_ta"));
        }

        Brand restaurant = null;
        if (cursor.getColumnIndex(RESTAURANT_NAME) != -1) {
            // The restaurant Brand gets id 0; only its name, logo path and excluded text are
            // filled from this row.
            restaurant = new Brand(0L, cursor.getString(cursor.getColumnIndex(RESTAURANT_NAME)));
        }
        if (cursor.getColumnIndex("logo_path") != -1) {
            // A logo or excluded column without a restaurant name still yields a Brand, created
            // empty the first time it is needed.
            if (restaurant == null) {
                restaurant = new Brand();
            }
            restaurant.setLogoPath(cursor.getString(cursor.getColumnIndex("logo_path")));
        }

        if (cursor.getColumnIndex("excluded") != -1) {
            if (restaurant == null) {
                restaurant = new Brand();
            }
            try {
                String html = cursor.getString(cursor.getColumnIndex("excluded"));
                // Html.fromHtml turns the stored HTML into plain text, and the regex then removes
                // every newline; for example, "<p>Pork</p>" ends up as "Pork".
                html = Html.fromHtml(html).toString().replaceAll("\\n", "");
                restaurant.setExcluded(html);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Excluded item not available for branch");
            }
        }

        return new Branch.Builder().id(id)
                .address(address)
                .lat(lat)
                .lng(lng)
                .phoneNumber(phoneNumber)
                .name(name)
                .restaurant(restaurant)
                .build();
    }
}
