/*
 * Robolectric tests that walk the dashboard's browse tiles in a MainActivity built fresh by launch
 * for each test, checking each screen as the ordered texts of the content container. They follow a
 * brand down to its products, a category down to a brand's products, the poultry tile down to its
 * products, and a restaurant down to a branch whose dialog dials a number or opens the map.
 * JobSupport.settle follows launching and each back press before the screen is read.
 */
package lk.hac.halalindex;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lk.hac.halalindex.fragments.MapsFragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's browse tiles, from the tile to the products, the map and the dialer. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private MainActivity activity;

    @Before
    public void launch() {
        // Setup is completed before the activity is built.
        JobSupport.completeSetup();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobSupport.settle();
    }

    /** What the content area under the toolbar shows. */
    private List<String> screen() {
        // The texts come in screen order, so every assertEquals on this list checks order as well
        // as content.
        return JobSupport.texts(content());
    }

    private View content() {
        return activity.findViewById(R.id.container);
    }

    private void back() {
        activity.onBackPressed();
        JobSupport.settle();
    }

    @Test
    public void brandThenCategoryListsItsProductsAndBackReturns() {
        // The tile lists the brands by name; tapping a brand expands it in place, so its children
        // are appended after the tapped brand instead of replacing the list.
        JobSupport.tap(content(), "Brands");
        assertEquals(asList("Golden Leaf Tea", "Lanka Farms Chicken", "Spice Garden", "Sunrise Biscuits"), screen());
        JobSupport.tap(content(), "Sunrise Biscuits");
        // The tapped brand is last in the list, so its exclusion note and then its categories
        // follow all four brand names.
        List<String> expanded = asList("Golden Leaf Tea", "Lanka Farms Chicken", "Spice Garden", "Sunrise Biscuits",
                "Imported chocolate wafers", "Beverages", "Biscuits");
        assertEquals(expanded, screen());
        JobSupport.tap(content(), "Imported chocolate wafers"); // the exclusion note opens nothing
        JobSupport.tap(content(), "Biscuits");
        // The products screen shows the header brand, the picked category and the brand's
        // exclusion note, then the products.
        assertEquals(asList("Sunrise Biscuits", "Biscuits", "Imported chocolate wafers",
                "Chocolate Cream Biscuits", "Cream Crackers"), screen());
        // Back returns to the list with the brand still expanded.
        back();
        assertEquals(expanded, screen());
    }

    @Test
    public void categoryThenBrandListsItsProductsAndBackReturns() {
        JobSupport.tap(content(), "Product categories");
        // A category expands to the brands certified in it, appended under that category and
        // before the next category.
        assertEquals(asList("Beverages", "Biscuits", "Spices"), screen());
        JobSupport.tap(content(), "Beverages");
        assertEquals(asList("Beverages", "Golden Leaf Tea", "Sunrise Biscuits", "Biscuits", "Spices"), screen());
        JobSupport.tap(content(), "Sunrise Biscuits");
        // Coming from a category, the brand still leads the header and the category comes second,
        // the same order as the brand route.
        assertEquals(asList("Sunrise Biscuits", "Beverages", "Imported chocolate wafers", "Malted Milk Drink"), screen());
        // After back the category is still expanded, so a second brand under it can be tapped
        // straight away.
        back();
        JobSupport.tap(content(), "Golden Leaf Tea");
        assertEquals(asList("Golden Leaf Tea", "Beverages", "Black Tea"), screen());
    }

    @Test
    public void poultryListsPoultryBrandsDownToProducts() {
        JobSupport.tap(content(), "Poultry");
        // Only brands linked to the poultry category are headers; each expands to its categories,
        // and tapping one opens that brand's products in it.
        assertEquals(asList("Lanka Farms Chicken"), screen());
        JobSupport.tap(content(), "Lanka Farms Chicken");
        JobSupport.tap(content(), "Poultry");
        assertEquals(asList("Lanka Farms Chicken", "Poultry", "Chicken Sausages", "Whole Chicken"), screen());
        back();
        // Back shows the brand still expanded with its category.
        assertEquals(asList("Lanka Farms Chicken", "Poultry"), screen());
    }

    @Test
    public void restaurantBranchCallsAndLocatesOnTheMap() {
        JobSupport.tap(content(), "Restaurants and pastry shops");
        assertEquals(asList("Colombo Curry House", "Galle Face Grill"), screen());
        JobSupport.tap(content(), "Colombo Curry House");
        // A restaurant expands to its note and then its branches, before the next restaurant.
        assertEquals(asList("Colombo Curry House", "The bar area is not certified", "Kollupitiya", "Wellawatte",
                "Galle Face Grill"), screen());

        JobSupport.tap(content(), "Wellawatte");
        // The branch tap opened a dialog, so its button is found in that dialog's own window, not
        // in the activity.
        JobSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Call");
        Intent dial = shadowOf(JobSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Call starts a dial intent with the branch's number as a tel URI.
        assertEquals("tel:+94112345672", dial.getDataString());

        JobSupport.tap(content(), "Kollupitiya");
        JobSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Locate on map");
        // Locate on map replaces the container's fragment with MapsFragment, centred on the branch
        // at zoom 16.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapsFragment);
        // The screen is the failure message, so a miss shows everything that was shown.
        assertTrue(screen().toString(), screen().contains("Kollupitiya: 6.9147, 79.8501\nCamera: 6.9147, 79.8501, zoom 16.0"));
    }
}
