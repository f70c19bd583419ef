/*
 * Robolectric tests of the rules behind the app's lists and search, run through the app's
 * DataSources on the installed database. Where a test needs other data it first writes through
 * GenericDataSource as a sync would: update by surrogate id, update of a link row by its two ids,
 * or create, closing the source before reading. Results are compared as name lists from names, and
 * search suggestions as "name/discriminator" strings from search.
 */
package lk.hac.halalindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.db.datasource.BranchDataSource;
import lk.hac.halalindex.db.datasource.BrandDataSource;
import lk.hac.halalindex.db.datasource.CategoryDataSource;
import lk.hac.halalindex.db.datasource.GenericDataSource;
import lk.hac.halalindex.db.datasource.ProductDataSource;
import lk.hac.halalindex.db.datasource.RestaurantDataSource;
import lk.hac.halalindex.db.entities.Branch;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Model;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * The rules the lists rest on, through the app's DataSources on the bundled
 * database the app installed at start, changed the way a sync changes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private final Context app = JobSupport.app();

    /**
     * Keeps the order the DataSource returned, so each assertion also checks the sort.
     */
    private static List<String> names(List<? extends Model> models) {
        List<String> names = new ArrayList<>();
        for (Model model : models) names.add(model.getName());
        return names;
    }

    /** The search suggestions as "name/type". */
    private List<String> search(String text) {
        List<String> rows = new ArrayList<>();
        // The cursor is closed by try-with-resources; each row becomes, for example,
        // "Spices/Categories".
        try (Cursor cursor = new ProductDataSource(app).fetchForSearchQuery(text)) {
            while (cursor.moveToNext())
                rows.add(cursor.getString(cursor.getColumnIndex("name")) + "/" + cursor.getString(cursor.getColumnIndex("DISCRIMINATOR")));
        }
        return rows;
    }

    /**
     * Takes alternating keys and values and stores each value as its string form, so ("status", 0)
     * puts status = "0"; an odd count of arguments throws at pairs[i + 1].
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }

    @Test
    public void findOneReadsTheRowWithThatId() {
        // findOne takes the table's _id, so the id is read by surrogate id first instead of
        // passing the server's id.
        long id = SyncTest.query("SELECT _id FROM Brands WHERE surrogate_id = 'B1001'");
        assertEquals("Sunrise Biscuits", new BrandDataSource(app).findOne(id).getName());
    }

    @Test
    public void revokedAndNonConsumerRowsStayOutOfTheLists() {
        // Status 0 is set on a brand, on one brand-category link, on one product link and on one
        // branch, and each kind must then drop out of its list.
        GenericDataSource sync = new GenericDataSource(app);
        sync.update("Brands", values("status", 0), "B1002");                    // Golden Leaf Tea
        // The link row is picked by both its brand id and category id together.
        sync.updateBranchCategoryUsingRespectiveIds("BrandCategories", values("status", 0), "B1001", "302");
        sync.update("ProductBrands", values("status", 0), "7001");             // Cream Crackers
        sync.update("Branches", values("status", 0), "2002");                  // Wellawatte
        sync.close();

        BrandDataSource brands = new BrandDataSource(app);
        // fetchAll(true) leaves out the brand whose status was set to 0.
        assertEquals(asList("Lanka Farms Chicken", "Spice Garden", "Sunrise Biscuits"), names(brands.fetchAll(true)));
        // A brand in this category whose link is not for consumers stays out too.
        assertEquals(asList("Spice Garden"), names(brands.fetchBrandsForCategory("303"))); // not Bulk Spice Traders
        assertEquals(asList("Biscuits"), names(new CategoryDataSource(app).fetchCategoriesByBrand("B1001")));
        // Biscuit Crumbs' link is not for consumers
        assertEquals(asList("Chocolate Cream Biscuits"), names(new ProductDataSource(app).fetchProductsForCategory("301", "B1001")));
        assertEquals(asList("Kollupitiya"), names(new BranchDataSource(app).fetchBranchesByRestaurant("B1004")));
        // Search drops the revoked brand and tags each suggestion with its table, Brands or
        // Categories.
        assertEquals(asList("Spice Garden/Brands", "Spices/Categories"), search("Spice"));
        assertEquals(asList(), search("Golden"));
    }

    @Test
    public void foodPremisesStayOutOfBrandsUnlessLinkedElsewhere() {
        // Restaurants show in their own list and search, and a category for food premises is not
        // suggested.
        assertEquals(asList("Colombo Curry House", "Galle Face Grill"), names(new RestaurantDataSource(app).fetchAll(true)));
        assertEquals(asList("Galle Face Grill/Restaurants"), search("Galle"));
        assertEquals(asList("Food Products/Categories"), search("Food")); // not Food Premises

        GenericDataSource sync = new GenericDataSource(app);
        // Linking a restaurant's surrogate id to a product category makes it a brand too, so it
        // joins the brand list and search then gives it under both Brands and Restaurants.
        sync.create("BrandCategories", values("brand_id", "B1005", "category_id", 302, "status", 1));
        sync.close();
        assertEquals(asList("Galle Face Grill", "Golden Leaf Tea", "Lanka Farms Chicken", "Spice Garden", "Sunrise Biscuits"),
                names(new BrandDataSource(app).fetchAll(true)));
        assertEquals(asList("Galle Face Grill/Brands", "Galle Face Grill/Restaurants"), search("Galle"));
    }

    @Test
    public void tamilLocaleReadsTheTamilColumns() {
        GenericDataSource sync = new GenericDataSource(app);
        // Numbers pass through values as strings, so the brand's surrogate id is stored as "1010"
        // and the link below matches it.
        sync.create("Brands", values("surrogate_id", 1010, "name", "Ceylon Dairy", "is_consumer", 1, "status", 1));
        sync.create("BrandCategories", values("brand_id", 1010, "category_id", 302, "status", 1));
        sync.close();
        // The locale is switched after the writes, so every read below uses the Tamil columns.
        AppController.getInstance().setAppLocale("ta");

        List<Brand> brands = new BrandDataSource(app).fetchAll(true);
        // A brand with no Tamil name keeps its English one.
        assertEquals(asList("Ceylon Dairy", "கோல்டன் லீஃப் தேநீர்", "சன்ரைஸ் பிஸ்கட்", "லங்கா ஃபார்ம்ஸ் சிக்கன்", "ஸ்பைஸ் கார்டன்"), names(brands));
        // Index 2 is the brand at third place in the Tamil sort; its excluded text is read from
        // the Tamil column too.
        assertEquals("இறக்குமதி செய்யப்பட்ட சாக்லேட் வேஃபர்கள்", brands.get(2).getExcluded());
        assertEquals(asList("பானங்கள்", "பிஸ்கட்கள்"), names(new CategoryDataSource(app).fetchCategoriesByBrand("B1001")));
        assertEquals(asList("கோழி சாசேஜ்", "முழுக் கோழி"), names(new ProductDataSource(app).fetchProductsForCategory("344", "B1006")));
        Branch branch = (Branch) new BranchDataSource(app).fetchBranchesByRestaurant("B1005").get(0);
        // Both the branch name and its address come from the Tamil columns.
        assertEquals("காலி முகத்திடல்: 1 காலி முகத்திடல் மத்திய வீதி, கொழும்பு 03", branch.getName() + ": " + branch.getAddress());
        assertEquals(asList("சன்ரைஸ் பிஸ்கட்/Brands"), search("சன்ரைஸ்"));
        // Search matches the Tamil name only, so the English name finds nothing.
        assertEquals(asList(), search("Sunrise"));
    }
}
