/*
 * Checks fragments that are either hosted alone in a small activity or pushed onto the main
 * screen's container, reading the screen with JobSupport.texts and tapping through
 * MainScreen.tapItem. The host helper builds a Host, adds the fragment synchronously into the
 * content view and settles, so network answers and main-looper messages have landed before
 * anything is read. Host implements both fragment listeners and records what each callback
 * received in picked, so a test can assert what a fragment reported to its activity. Tests run on
 * the phone-sized qualifiers so whole grids and lists are on screen.
 */
package lk.hac.halalindex;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.content.YoutubeVideosContent;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.fragments.ENumberDetailsFragment;
import lk.hac.halalindex.fragments.OfferDetailFragment;
import lk.hac.halalindex.fragments.OfferRestaurantListingFragment;
import lk.hac.halalindex.fragments.VideosFragment;
import lk.hac.halalindex.stubs.backend.BackendServer;

import static lk.hac.halalindex.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The screens no navigation opens, shown by a host the way the fragments ask for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.QUALIFIERS)
public class HostedScreensTest {

    /** A host implementing the listeners the fragments take from their activity. */
    public static class Host extends AppCompatActivity
            implements OfferRestaurantListingFragment.OnRestaurantSelectedCallBack, VideosFragment.OnListFragmentInteractionListener {
        /**
         * Filled in callback order; its toString form, such as "[Galle Face Grill]", is what the
         * tests compare against.
         */
        final List<Object> picked = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate so the window and inflated views pick
            // it up; set afterwards it would not apply to what AppCompat builds.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onRestaurantSelected(Brand restaurant) {
            // Records the name rather than the Brand so assertions compare plain strings.
            picked.add(restaurant.getName());
        }

        @Override
        public void onListFragmentInteraction(YoutubeVideosContent.VideoItem item) {
            // Records only the video id, which is all a test needs to tell which row reached the
            // host.
            picked.add(item.getVideoId());
        }
    }

    private static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists before settle runs
        // its background work.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return host;
    }

    @Test
    public void offersGridShowsTheBackendsOfferCountsAndReportsThePickedRestaurant() throws Exception {
        // The backend is started before the fragment exists so its request gets an answer, and the
        // finally stops it even when waiting fails.
        BackendServer backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        Host host;
        try {
            host = host(new OfferRestaurantListingFragment());
            GridView grid = host.findViewById(R.id.brands_gridview);
            // settleUntil repeats settle up to 50 times and stops as soon as the grid has an
            // adapter.
            MainScreen.settleUntil(() -> grid.getAdapter() != null);
        } finally {
            backend.stop();
        }
        // Read after the backend is stopped, since the grid already holds the answer.
        List<String> texts = texts(host);
        // Texts come in view-traversal order and each tile's offer count follows its name, so the
        // entry after "Colombo Curry House" is its count, 2.
        assertEquals("2", texts.get(texts.indexOf("Colombo Curry House") + 1));
        assertEquals("1", texts.get(texts.indexOf("Galle Face Grill") + 1));
        // The tile sits in an AdapterView, so the tap goes through performItemClick and the
        // fragment hands the Brand to onRestaurantSelected.
        MainScreen.tapItem(host, "Galle Face Grill");
        assertEquals("[Galle Face Grill]", host.picked.toString());
    }

    @Test
    public void offersGridOfflineShowsTheRestaurantsWithoutCounts() {
        // Clearing the active network makes the device look offline; no backend is started in this
        // test.
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Host host = host(new OfferRestaurantListingFragment());
        List<String> texts = texts(host);
        assertTrue(texts.toString(), texts.contains("Colombo Curry House") && texts.contains("Galle Face Grill"));
        // Names still show, but neither count label ("2" or "1") from the online test may appear.
        assertFalse(texts.toString(), texts.contains("2") || texts.contains("1"));
    }

    @Test
    public void offerDetailShowsTitleImageAndDescriptionOnTheMainScreen() {
        MainActivity main = MainScreen.open();
        OfferDetailFragment detail = new OfferDetailFragment();
        Bundle offer = new Bundle();
        offer.putString(OfferDetailFragment.KEY_OFFER_TITLE, "Weekday Lunch Buffet");
        offer.putString(OfferDetailFragment.KEY_OFFER_IMAGE_URL, "/offers/img/2.png");
        offer.putString(OfferDetailFragment.KEY_OFFER_DESCRIPTION, "<p>25% off on #Friday, noon to 3 pm.</p>");
        detail.setArguments(offer);
        // Added with a back-stack entry named "fragBack", so the back press below returns to the
        // previous screen.
        main.beginTransactionForFragmentWithHistory(detail, R.id.container, "fragBack");
        settle();
        assertTrue(texts(main).contains("Weekday Lunch Buffet"));
        // The image view keeps its URL in a private field read by reflection; the expected value
        // is the relative path with the host and port prefixed.
        assertEquals("http://127.0.0.1:18080/offers/img/2.png", (String) ReflectionHelpers.getField(main.findViewById(R.id.large_offer_image), "mUrl"));
        // Plain loadData would read "%" and "#" as URL escapes.
        assertEquals("<p>25% off on #Friday, noon to 3 pm.</p>", shadowOf((android.webkit.WebView) main.findViewById(R.id.large_offer_detail)).getLastLoadDataWithBaseURL().data);
        main.onBackPressed();
        settle();
        // Seeing "Near me" again shows that back popped the detail off the container.
        assertTrue(texts(main).contains("Near me"));
    }

    @Test
    public void eNumberDetailsShowEachTitleWithItsDescription() {
        // Each description follows its title in traversal order, so index plus one pairs them.
        List<String> texts = texts(host(new ENumberDetailsFragment()));
        assertEquals("Yellow colour extracted from turmeric root.", texts.get(texts.indexOf("E100 Curcumin") + 1));
        assertEquals("Glazing agent made from the resin of lac insects.", texts.get(texts.indexOf("E904 Shellac") + 1));
    }

    @Test
    public void videosShowNameAndLengthAndTellTheHostWhichWasPicked() {
        Host host = host(new VideosFragment());
        List<String> texts = texts(host);
        assertEquals("3:45", texts.get(texts.indexOf("How certification works") + 1));
        assertEquals("7:30", texts.get(texts.indexOf("Understanding E-numbers") + 1));
        MainScreen.tapItem(host, "Reading food labels");
        // Tapping the row reports only its id to the host, so picked holds that one id.
        assertEquals("[Kl9mN0pQ2rS]", host.picked.toString());
    }
}
