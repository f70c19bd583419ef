/*
 * Reads brand rows from the Brands table, filtered through the BrandCategories link table and, in
 * one case, through Categories too. The results serve category listings, the full consumer list
 * and lookups by surrogate id. Queries are built with the query builder and run on the database
 * opened in the constructor. The base class's list and single-row helpers then map the rows into
 * Brand objects via getFromCursor. The projection methods choose the language: excluded text comes
 * from excluded or excluded_ta depending on the current locale.
 */
package lk.hac.halalindex.db.datasource;

import android.content.Context;
import android.database.Cursor;

import com.lorrilin.android.querybuilder.sqlite.QueryBuilder;
import com.lorrilin.android.querybuilder.sqlite.criteria.Criteria;
import com.lorrilin.android.querybuilder.sqlite.from.From;
import com.lorrilin.android.querybuilder.sqlite.projection.Projection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lk.hac.halalindex.common.CommonConstants;
import lk.hac.halalindex.db.HACSQLiteOpenHelper;
import lk.hac.halalindex.db.HACTables;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.utils.LocaleHelper;

/**
 * Data manipulation class for brand reference data
 */
public class BrandDataSource extends DataSource<Brand> {

    /**
     * Kept so that open() can build a new helper from it.
     */
    private Context mCtx;

    public BrandDataSource(Context context) {
        mCtx = context;
        // Opens at once so that queries can run right after construction.
        open();
    }

    @Override
    public BrandDataSource open() {
        // Each call replaces the helper and the database handle held in the base class fields.
        dbHelper = new HACSQLiteOpenHelper(mCtx);
        database = dbHelper.open();
        return this;
    }

    @Override
    public List<Brand> fetchAll(boolean columnSubset) {
        final Projection[] columns = columnSubset ? limitColumnsForDisplay() : withAllColumns();

        QueryBuilder builder = new QueryBuilder();
        // DISTINCT is needed because the join yields one row per brand-category link, so a brand
        // in several categories would otherwise repeat.
        builder
                .distinct()
                .select(columns)
                .from(From.table(getTableName())
                                .as(getTableName())
                                .innerJoin(From.table("BrandCategories").as("BrandCategories"))
                                .on(Criteria.equals(column("surrogate_id"), column("BrandCategories", "brand_id")))
                )
                .whereAnd(
                        Criteria.equals(column(getTableName(), "is_consumer"), 1)
                                .and(Criteria.equals(column(getTableName(), "status"), 1))
                                .and(Criteria.notIn(column("BrandCategories", "category_id"), Collections.singletonList(CommonConstants.FOOD_PREMISES_SURROGATE_ID)))
                )
                .orderByAscending(localizedColumn("name"));

        final Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));
        return asList(query);
    }

    /**
     * Fetches all the brands under a particular category ID.
     *
     * @param categoryId category ID looked up in the brand categories
     * @return a list of {@link Brand} instances
     */
    public List<Model> fetchBrandsForCategory(String categoryId) {
        QueryBuilder builder = new QueryBuilder();
        // There is no DISTINCT here, so a brand appears once for each BrandCategories row that
        // matches categoryId.
        builder.select(
                column("_id"),
                localizedColumnForSelect("name"),
                column("logo_path"),
                column("surrogate_id"),
                localizedColumnForSelect("excluded")
        ).from(From.table(getTableName())
                        .as(getTableName())
                        .innerJoin(From.table("BrandCategories").as("bc"))
                        .on(Criteria.equals(
                                column("surrogate_id"),
                                column("bc", "brand_id")))
                        .build()
        )
                .whereAnd(Criteria.equals(column("status"), 1)
                        .and(Criteria.equals(column("is_consumer"), 1))
                        .and(Criteria.equals(column("bc", "category_id"), categoryId))
                )
                .orderByAscending(localizedColumn("name"));
        final Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));
        // Copying lets the Brand results be returned as a List<Model>.
        return new ArrayList<>(asList(query));
    }

    /**
     * Fetch all brands under the category with the given name.
     *
     * @param categoryName name of the category
     * @return a list of {@link Model} instances.
     */
    public List<Model> fetchAllBrandsByCategoryName(String categoryName) {
        QueryBuilder builder = new QueryBuilder();
        // Two joins map the category name to its surrogate id through BrandCategories. DISTINCT
        // collapses repeats when several categories share the name or a brand is linked more than
        // once.
        builder.distinct()
                .select(column("_id"),
                        column("surrogate_id"),
                        localizedColumnForSelect("name"),
                        column("logo_path")
                )
                .from(From.table("Brands").as(getTableName())
                        .innerJoin(From.table("BrandCategories").as("bc"))
                        .on(Criteria.equals(column("surrogate_id"), column("bc", "brand_id")))
                        .innerJoin(From.table("Categories").as("c"))
                        .on(Criteria.equals(column("bc", "category_id"), column("c", "surrogate_id")))
                )
                .whereAnd(Criteria.equals(column("status"), 1)
                        .and(Criteria.equals(column("is_consumer"), 1))
                        .and(Criteria.equals(column("c", "name"), categoryName))
                )
                .orderByAscending(localizedColumn("name"));

        Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));

        return new ArrayList<>(asList(query));
    }

    public Brand findBySurrogateId(String surrogateId) {
        QueryBuilder builder = new QueryBuilder();
        // Matches on the string surrogate_id key, not on the numeric _id.
        builder.select(limitColumnsForDisplay())
                .from(From.table(getTableName()))
                .whereAnd(Criteria.equals(column("surrogate_id"), surrogateId));
        final Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));
        return asUnique(query);
    }

    @Override
    protected Projection[] limitColumnsForDisplay() {
        // Starts from the base display columns and appends the localized name, logo path and
        // localized excluded text.
        List<Projection> tableColumns = new ArrayList<>(Arrays.asList(super.limitColumnsForDisplay()));
        tableColumns.add(localizedColumnForSelect("name"));
        tableColumns.add(column("logo_path"));
        tableColumns.add(column("logo_path"));
        tableColumns.add(localizedColumnForSelect("excluded"));
        return tableColumns.toArray(new Projection[tableColumns.size()]);
    }

    @Override
    protected List<Projection> languageSpecificColumns() {
        final List<Projection> tableColumns = new ArrayList<>(super.languageSpecificColumns());
        List<Projection> languageColumns = new ArrayList<>();
        // The cursor column is named excluded in both cases, because excluded_ta is aliased to it.
        if (LocaleHelper.isEnglish()) {
            languageColumns.add(column("excluded"));
        } else {
            languageColumns.add(columnWithAlias(getTableName(), "excluded_ta", "excluded"));
        }
        tableColumns.addAll(languageColumns);
        return tableColumns;
    }

    @Override
    protected List<Projection> languageAgnosticColumns() {
        final List<Projection> tableColumns = new ArrayList<>(super.languageAgnosticColumns());
        // logo_path is added as a column that does not change with the language.
        tableColumns.addAll(Collections.singletonList(column("logo_path")));
        return tableColumns;
    }

    @Override
    protected String getTableName() {
        return "Brands";
    }

    @Override
    protected Class<? extends HACTables> getContractClass() {
        return HACTables.Brands.class;
    }

    @Override
    protected Brand getFromCursor(Cursor c) {
        // Starts from an empty Brand and sets only the fields whose columns the query selected;
        // the other fields keep Brand's defaults.
        Brand brand = new Brand();
        if (c.getColumnIndex("_id") != -1) {
            brand.setId(c.getLong(c.getColumnIndex("_id")));
        }

        if (c.getColumnIndex("name") != -1) {
            brand.setName(c.getString(c.getColumnIndex("name")));
        }
        // name_ta is read after name, so it wins when both are present; excluded_ta overrides
        // excluded the same way.
        if (c.getColumnIndex("name_ta") != -1) {
            brand.setName(c.getString(c.getColumnIndex("name_ta")));
        }
        if (c.getColumnIndex("logo_path") != -1) {
            brand.setLogoPath(c.getString(c.getColumnIndex("logo_path")));
        }
        if (c.getColumnIndex("surrogate_id") != -1) {
            brand.setSurrogateId(c.getString(c.getColumnIndex("surrogate_id")));
        }
        if (c.getColumnIndex("excluded") != -1) {
            brand.setExcluded(c.getString(c.getColumnIndex("excluded")));
        }
        if (c.getColumnIndex("excluded_ta") != -1) {
            brand.setExcluded(c.getString(c.getColumnIndex("excluded_ta")));
        }
        return brand;
    }

}
