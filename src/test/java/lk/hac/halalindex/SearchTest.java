/*
 * Drives the toolbar SearchView of MainActivity from typed text to the result listing. Before each
 * test, setup is completed, MainActivity is opened with a focused and visible window, and the
 * search box is expanded. Tests type into the auto-complete field, read the suggestion popup's
 * list, tap entries by their text and compare the texts found in R.id.container in screen order.
 */
package lk.hac.halalindex;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lk.hac.halalindex.fragments.MapsFragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toolbar search, from typed text through suggestions to the result listing. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Recreated for every test by launch.
     */
    private MainActivity activity;
    /**
     * The text field inside the expanded SearchView.
     */
    private SearchView.SearchAutoComplete box;

    @Before
    public void launch() {
        JobSupport.completeSetup();
        // Window focus is given together with visibility below so that the suggestion popup can
        // open.
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // The window shows, so the suggestion drop-down can open under the search box.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        JobSupport.settle();
        SearchView searchView = (SearchView) activity.getToolbar().getMenu().findItem(R.id.action_search).getActionView();
        // Clicking the search button expands the view so that search_src_text can take text.
        searchView.findViewById(R.id.search_button).performClick();
        box = searchView.findViewById(R.id.search_src_text);
    }

    private View suggestions(String typed) {
        // Setting the text starts filtering. The assert fails early when no suggestions appear,
        // before the latest popup is read.
        box.setText(typed);
        JobSupport.settle();
        assertTrue(box.isPopupShowing());
        return ShadowListPopupWindow.getLatestListPopupWindow().getListView();
    }

    private List<String> screen() {
        return JobSupport.texts(activity.findViewById(R.id.container));
    }

    private void back() {
        // Back pops the drill-down and shows the previous listing.
        activity.onBackPressed();
        JobSupport.settle();
    }

    @Test
    public void brandSuggestionDrillsDownToProductsAndBack() {
        // "Sun" matches one brand only.
        View list = suggestions("Sun");
        assertEquals(asList("Sunrise Biscuits"), JobSupport.texts(list));
        JobSupport.tap(list, "Sunrise Biscuits");
        // The listing shows a header, the brand name and its description, then its categories.
        List<String> categories = asList("Categories", "Sunrise Biscuits", "Imported chocolate wafers", "Beverages", "Biscuits");
        assertEquals(categories, screen());
        JobSupport.tap(activity.findViewById(R.id.container), "Biscuits");
        assertEquals(asList("Categories", "Sunrise Biscuits", "Imported chocolate wafers",
                "Chocolate Cream Biscuits", "Cream Crackers"), screen());
        back();
        assertEquals(categories, screen());
    }

    @Test
    public void categorySuggestionListsItsBrands() {
        View list = suggestions("Spice");
        // "Spice" matches both a brand and a category; the brand is listed first.
        assertEquals(asList("Spice Garden", "Spices"), JobSupport.texts(list));
        JobSupport.tap(list, "Spices");
        assertEquals(asList("Brands", "Spices", "Spice Garden"), screen());
        JobSupport.tap(activity.findViewById(R.id.container), "Spice Garden");
        assertTrue(screen().containsAll(asList("Chilli Powder", "Curry Powder")));
    }

    @Test
    public void restaurantSuggestionBranchCallsAndLocates() {
        View list = suggestions("Grill");
        JobSupport.tap(list, "Galle Face Grill");
        // A restaurant lists its branches under a "Restaurants" header.
        assertEquals(asList("Restaurants", "Galle Face Grill", "Galle Face"), screen());

        JobSupport.tap(activity.findViewById(R.id.container), "Galle Face");
        // Call in the branch dialog starts ACTION_DIAL with a tel: URI for the branch number.
        JobSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Call");
        Intent dial = shadowOf(JobSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+94112345673", dial.getDataString());

        // The branch is tapped again to reopen its dialog for the map action.
        JobSupport.tap(activity.findViewById(R.id.container), "Galle Face");
        JobSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Locate on map");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapsFragment);
        // The map fragment's text gives the branch marker and camera position, and the screen
        // texts serve as the failure message.
        assertTrue(screen().toString(), screen().contains("Galle Face: 6.9271, 79.844\nCamera: 6.9271, 79.844, zoom 16.0"));
    }

    @Test
    public void searchWithNoMatchSaysSo() {
        // With no match no popup opens, and the keyboard search action reports no results in a
        // toast.
        box.setText("Pizza");
        JobSupport.settle();
        assertFalse(box.isPopupShowing());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("No results for \"Pizza\"", ShadowToast.getTextOfLatestToast());
    }
}
