/*
 * Reads Products rows and runs the app's combined search. fetchAll and the product and brand
 * lookups build QueryBuilder statements from DataSource's projection helpers, run them with
 * rawQuery and map each row to a Product through getFromCursor. fetchForSearchQuery instead
 * returns a raw Cursor over a UNION of categories, restaurant brands and other consumer brands,
 * each row tagged with a DISCRIMINATOR naming its source. The name column follows the current
 * locale throughout, and the constructor opens the database so methods can be called right away.
 */
package lk.hac.halalindex.db.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorrilin.android.querybuilder.sqlite.QueryBuilder;
import com.lorrilin.android.querybuilder.sqlite.criteria.AndCriteria;
import com.lorrilin.android.querybuilder.sqlite.criteria.Criteria;
import com.lorrilin.android.querybuilder.sqlite.from.From;
import com.lorrilin.android.querybuilder.sqlite.projection.Projection;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.db.HACSQLiteOpenHelper;
import lk.hac.halalindex.db.HACTables;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.db.entities.Product;

public class ProductDataSource extends DataSource<Product> {

    private Context mCtx;
    private static final String PB_ALIAS = "prodBran";
    private static final String DISCRIMINATOR = "DISCRIMINATOR";
    /**
     * Category surrogate id that splits consumer brands into restaurants (linked to it) and other
     * brands, and that is itself kept out of category search hits.
     */
    private static final int FOOD_PREMISE_CATEGORY_ID = 345;

    public ProductDataSource(Context context) {
        this.mCtx = context;
        open();
    }

    @Override
    public ProductDataSource open() {
        dbHelper = new HACSQLiteOpenHelper(mCtx);
        database = dbHelper.open();
        return this;
    }


    @Override
    public List<Product> fetchAll(boolean fetchFirstTime) {

        QueryBuilder builder = new QueryBuilder();
        builder.select(withAllColumns())
                .from(getTableName())
                .orderByAscending(localizedColumn("name"));
        return asList(database.rawQuery(builder.build(), getBuildParameters(builder)));
    }

    public Cursor fetchForSearchQuery(String searchQuery) {

        // Categories whose localized name contains the text and whose status is 1, minus the food
        // premise category itself.
        AndCriteria searchRestrictionsForCategories =
                getBasicSearchRestrictions(searchQuery, "Categories")
                        .and(Criteria.notEquals(column("Categories", "surrogate_id"), FOOD_PREMISE_CATEGORY_ID));

        QueryBuilder categoriesQuery = new QueryBuilder()
                .select(getSearchProjections("Categories", "Categories"))
                .from("Categories")
                .whereAnd(searchRestrictionsForCategories);

        // Restaurants are consumer brands (is_consumer 1) linked through BrandCategories to the
        // food premise category.
        AndCriteria searchRestrictionsForRestaurants =
                getBasicSearchRestrictions(searchQuery, "Restaurants")
                        .and(Criteria.equals(column("Restaurants", "is_consumer"), 1)
                                .and(Criteria.equals(column("BrandCategories", "category_id"), FOOD_PREMISE_CATEGORY_ID)));

        QueryBuilder restaurantsQuery = new QueryBuilder()
                .select(getSearchProjections("Restaurants", "Restaurants"))
                .from(From.table("Brands").as("Restaurants")
                        .innerJoin(From.table("BrandCategories").as("BrandCategories"))
                        .on(Criteria.equals(column("Restaurants", "surrogate_id"), column("BrandCategories", "brand_id"))))
                .whereAnd(searchRestrictionsForRestaurants);


        // Non-food brands use the same join with any other category; a brand in two such
        // categories gives two identical rows, which the UNION collapses because UNION drops
        // duplicate rows. A brand linked both to food premises and to another category appears in
        // both parts, with different DISCRIMINATOR values.
        AndCriteria searchRestrictionsForNonFoodBrands =
                getBasicSearchRestrictions(searchQuery, "Brands")
                        .and(Criteria.equals(column("Brands", "is_consumer"), 1)
                                .and(Criteria.notEquals(column("BrandCategories", "category_id"), FOOD_PREMISE_CATEGORY_ID)));

        QueryBuilder brandsQuery = new QueryBuilder()
                .select(getSearchProjections("Brands", "Brands"))
                .from(From.table("Brands").as("Brands")
                        .innerJoin(From.table("BrandCategories").as("BrandCategories"))
                        .on(Criteria.equals(column("Brands", "surrogate_id"), column("BrandCategories", "brand_id"))))
                .whereAnd(searchRestrictionsForNonFoodBrands);

        QueryBuilder unionQuery = categoriesQuery
                .union(restaurantsQuery)
                .union(brandsQuery);

        // Exact name matches first, then partial matches; quotes are escaped for the SQL literals
        String query = new QueryBuilder().select(getSearchProjections())
                .from(unionQuery)
                .build()
                .concat(" ORDER BY ")
                .concat("name")
                .concat(" = '")
                .concat(searchQuery.replace("'", "''"))
                .concat("' DESC, ")
                .concat("name")
                .concat(" LIKE '%")
                .concat(searchQuery.trim().replace("'", "''"))
                .concat("%'");

        // The search text in the ORDER BY is written into the SQL as literals, so only the union's
        // own parameters are bound. For "Milk", a row named "Milk" passes the equality and sorts
        // first, "Milk Powder" follows through the LIKE on the trimmed text, and rows matching
        // neither come last. The caller owns the returned cursor and must close it.
        return database.rawQuery(query, getBuildParameters(unionQuery));

    }

    /**
     * Products under one brand in one category, reached through ProductBrands, where the link
     * itself must be consumer-facing and active (is_consumer 1, status 1). Copying into a new
     * ArrayList widens List<Product> to List<Model>.
     */
    public List<Model> fetchProductsForCategory(String categoryId, String brandId) {

        QueryBuilder builder = new QueryBuilder()
                .select(withAllColumns())
                .from(
                        From.table(getTableName()).as(getTableName())
                                .innerJoin(From.table("ProductBrands").as(PB_ALIAS))
                                .on(Criteria.equals(column("surrogate_id"), column(PB_ALIAS, "product_id")))
                ).whereAnd(
                        Criteria.equals(column(PB_ALIAS, "category_id"), categoryId)
                                .and(Criteria.equals(column(PB_ALIAS, "brand_id"), brandId))
                                .and(Criteria.equals(column(PB_ALIAS, "is_consumer"), 1))
                                .and(Criteria.equals(column(PB_ALIAS, "status"), 1))

                ).orderByAscending(localizedColumn("name"));

        Cursor cursorProducts = database.rawQuery(builder.build(), getBuildParameters(builder));
        return new ArrayList<>(asList(cursorProducts));
    }

    /**
     * Same join as fetchProductsForCategory plus Brands, filtered by brand surrogate id and
     * category but without the is_consumer and status checks on the link.
     */
    public List<Model> fetchProductsForBrand(String brandId, String categoryId) {
        QueryBuilder builder = new QueryBuilder()
                .select(withAllColumns())
                .from(
                        From.table(getTableName()).as(getTableName())
                                .innerJoin(From.table("ProductBrands").as(PB_ALIAS))
                                .on(Criteria.equals(column("surrogate_id"), column(PB_ALIAS, "product_id")))
                                .innerJoin(From.table("Brands").as("brands"))
                                .on(Criteria.equals(column(PB_ALIAS, "brand_id"), column("brands", "surrogate_id")))
                ).whereAnd(
                        Criteria.equals(column("brands", "surrogate_id"), brandId)
                                .and(Criteria.equals(column(PB_ALIAS, "category_id"), categoryId))
                ).orderByAscending(localizedColumn("name"));

        Cursor cursorProducts = database.rawQuery(builder.build(), getBuildParameters(builder));
        return new ArrayList<>(asList(cursorProducts));
    }


    /**
     * Rows are mapped by getFromCursor, so each brand comes back as a Product holding only id,
     * name and surrogate id.
     */
    public List<Model> fetchBrandsForProduct(long productId) {
        String alias = "brands";
        QueryBuilder builder = new QueryBuilder()
                .select(withAllColumns())
                .from(
                        From.table("Brands").as(alias)
                                .innerJoin(From.table("ProductBrands").as(PB_ALIAS))
                                .on(Criteria.equals(column("_id"), column(PB_ALIAS, "brand_id")))
                )
                .whereAnd(
                        (Criteria.equals(column(PB_ALIAS, "product_id"), productId))
                )
                .orderByAscending(localizedColumn(alias, "name"));
        Cursor cursorBrands = database.rawQuery(builder.build(), getBuildParameters(builder));
        return new ArrayList<>(asList(cursorBrands));
    }

    @Override
    protected Class<? extends HACTables> getContractClass() {
        return HACTables.Products.class;
    }

    @Override
    protected String getTableName() {
        return "Products";
    }

    /**
     * Each field is set only when its column exists in the cursor, so partial projections work; if
     * both name and name_ta are present, name_ta is read last and wins.
     */
    @Override
    protected Product getFromCursor(Cursor cursor) {
        Product product = new Product();
        if (cursor.getColumnIndex("_id") != -1) {
            product.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        if (cursor.getColumnIndex("name") != -1) {
            product.setName(cursor.getString(cursor.getColumnIndex("name")));
        }
        if (cursor.getColumnIndex("name_ta") != -1) {
            product.setName(cursor.getString(cursor.getColumnIndex("name_ta")));
        }
        if (cursor.getColumnIndex("surrogate_id") != -1) {
            product.setSurrogateId(cursor.getString(cursor.getColumnIndex("surrogate_id")));
        }
        return product;
    }


    /**
     * Criteria.contains on the localized name, so a non-English locale searches name_ta; only rows
     * with status 1 pass.
     */
    private AndCriteria getBasicSearchRestrictions(String searchText, String tableName) {
        return Criteria.contains(localizedColumn(tableName, "name"), searchText)
                .and(Criteria.equals(column(tableName, "status"), 1));
    }

    private Projection[] getSearchProjections() {
        return getSearchProjections(null, null, false);
    }

    private Projection[] getSearchProjections(String tableName, String discriminator) {
        return getSearchProjections(tableName, discriminator, true);
    }

    /**
     * With a table, the name column is localized and each row gets a constant DISCRIMINATOR equal
     * to the discriminator text. Without one, as in the outer search query, columns are
     * unqualified, the already localized name is taken as is, and DISCRIMINATOR is read from the
     * union rows, because TextUtils.isEmpty is true for null.
     */
    private Projection[] getSearchProjections(String tableName, String discriminator, boolean includeName) {
        Projection idCol = column(tableName, "_id");
        Projection nameCol = column(tableName, "name");
        Projection surrogateIdCol = column(tableName, "surrogate_id");
        Projection discriminatorCol = Projection.constant(discriminator).as(DISCRIMINATOR);

        return new Projection[]{
                idCol,
                includeName ? localizedColumn(tableName, "name") : nameCol,
                surrogateIdCol,
                TextUtils.isEmpty(discriminator) ? column(null, DISCRIMINATOR) : discriminatorCol
        };
    }

}
