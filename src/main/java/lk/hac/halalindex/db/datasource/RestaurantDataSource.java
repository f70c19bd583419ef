/*
 * Lists active consumer brands that belong to the category named "Food Premises", reusing the
 * inherited brand table and row mapping with its own query.
 */
package lk.hac.halalindex.db.datasource;

import android.content.Context;
import android.database.Cursor;

import com.lorrilin.android.querybuilder.sqlite.QueryBuilder;
import com.lorrilin.android.querybuilder.sqlite.criteria.Criteria;
import com.lorrilin.android.querybuilder.sqlite.from.From;

import java.util.List;

import lk.hac.halalindex.db.entities.Brand;

public class RestaurantDataSource extends BrandDataSource {
    public RestaurantDataSource(Context context) {
        super(context);
    }

    @Override
    public List<Brand> fetchAll(boolean fetchFirstTime) {
        String alias = "cat";
        String aliasBC = "bc";
        // Only _id and surrogate_id are selected, and DISTINCT keeps a brand once even if several
        // BrandCategories links reach matching categories. The category is matched on its
        // untranslated name column against the literal text, while the sort uses the locale's name
        // column.
        QueryBuilder builder = new QueryBuilder()
                .select(limitColumnsForDisplay())
                .distinct()
                .from(From.table(getTableName()).as(getTableName())
                        .innerJoin(From.table("BrandCategories").as(aliasBC))
                        .on(Criteria.equals(column("surrogate_id"), column(aliasBC, "brand_id")))
                        .innerJoin(From.table("Categories").as(alias))
                        .on(Criteria.equals(column(alias, "surrogate_id"), column(aliasBC, "category_id")))
                )
                .whereAnd(Criteria.equals(column(alias, "name"), "Food Premises")
                        .and(Criteria.equals(column("is_consumer"), 1))
                        .and(Criteria.equals(column("status"), 1))
                )
                .orderByAscending(localizedColumn("name"));

        Cursor cursorRestaurants = database.rawQuery(builder.build(), getBuildParameters(builder));
        return asList(cursorRestaurants);
    }

}
