/*
 * Reads categories from the Categories table in three ways: all active categories that have
 * brands, the active children of one category, or the active categories linked to one brand. Each
 * query is built with the query builder and run on the database opened in the constructor. Rows
 * are then mapped through getFromCursor via the base class helpers, and the Model-typed lists are
 * copies of those results.
 */
package lk.hac.halalindex.db.datasource;

import android.content.Context;
import android.database.Cursor;

import com.lorrilin.android.querybuilder.sqlite.QueryBuilder;
import com.lorrilin.android.querybuilder.sqlite.criteria.Criteria;
import com.lorrilin.android.querybuilder.sqlite.from.From;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.db.HACSQLiteOpenHelper;
import lk.hac.halalindex.db.HACTables;
import lk.hac.halalindex.db.entities.Category;
import lk.hac.halalindex.db.entities.Model;

/**
 * Data manipulation class related to Category related tasks
 */
public class CategoryDataSource extends DataSource<Category> {

    /**
     * Final and used only by open() to create the helper.
     */
    private final Context mCtx;

    public CategoryDataSource(Context context) {
        this.mCtx = context;
        open();
    }

    @Override
    public CategoryDataSource open() {
        dbHelper = new HACSQLiteOpenHelper(mCtx);
        // Each call replaces the helper and the database handle held in the base class fields.
        database = dbHelper.open();
        return this;
    }

    @Override
    public List<Category> fetchAll(boolean columnSubset) {
        // columnSubset is ignored; the full projection is always selected.
        QueryBuilder builder = new QueryBuilder();
        final String tableName = getTableName();
        // The inner join keeps only categories with at least one BrandCategories row, and DISTINCT
        // removes the repeats that a category with several brands would cause. Inactive rows and
        // rows whose parent_id is 0 are dropped.
        builder.distinct()
                .select(withAllColumns())
                .from(From.table(getTableName())
                        .as(tableName)
                        .innerJoin(From.table("BrandCategories")
                                        .as("bc")
                        )
                        .on("surrogate_id", "category_id")
                )
                .whereAnd(Criteria.equals(column(tableName, "status"), 1)
                        .and(Criteria.notEquals(column(tableName, "parent_id"), 0))
                )
                .orderByAscending(localizedColumn("name"));

        final Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));
        return asList(query);
    }

    public List<Model> fetchChildCategories(String categoryId) {
        QueryBuilder builder = new QueryBuilder();
        // Returns only active categories whose parent_id equals categoryId as passed in, with no
        // join.
        builder.select(withAllColumns())
                .from(getTableName())
                .whereAnd(Criteria.equals(column("status"), 1)
                        .and(Criteria.equals(column("parent_id"), categoryId))
                )
                .orderByAscending(localizedColumn("name"));
        final Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));
        // Copying lets the Category results be returned as a List<Model>.
        return new ArrayList<Model>(asList(query));

    }

    public List<Model> fetchCategoriesByBrand(String brandId) {
        QueryBuilder builder = new QueryBuilder();
        // A category is listed for the brand only when both the category and its link row have
        // status 1. DISTINCT collapses repeated links.
        builder.distinct()
                .select(withAllColumns())
                .from(From.table(getTableName())
                        .as(getTableName())
                        .innerJoin(From.table("BrandCategories").as("BrandCategories"))
                        .on(Criteria.equals(column("surrogate_id"), column("BrandCategories", "category_id")))
                )
                .whereAnd(Criteria.equals(column("status"), 1)
                        .and(Criteria.equals(column("BrandCategories", "brand_id"), brandId)
                                .and(Criteria.equals(column("BrandCategories", "status"), 1)))
                )
                .orderByAscending(localizedColumn("name"));
        Cursor query = database.rawQuery(builder.build(), getBuildParameters(builder));

        return new ArrayList<Model>(asList(query));

    }

    @Override
    protected Class<? extends HACTables> getContractClass() {
        return HACTables.Categories.class;
    }

    @Override
    protected Category getFromCursor(Cursor c) {
        // Only the selected columns are copied. name_ta is read after name, so it overrides name
        // when both are present.
        Category category = new Category();
        if (c.getColumnIndex("_id") != -1) {
            category.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("name") != -1) {
            category.setName(c.getString(c.getColumnIndex("name")));
        }
        if (c.getColumnIndex("name_ta") != -1) {
            category.setName(c.getString(c.getColumnIndex("name_ta")));
        }
        if (c.getColumnIndex("surrogate_id") != -1) {
            category.setSurrogateId(c.getString(c.getColumnIndex("surrogate_id")));
        }
        return category;
    }

    @Override
    protected String getTableName() {
        return "Categories";
    }
}
