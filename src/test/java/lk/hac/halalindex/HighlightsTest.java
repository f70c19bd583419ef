/*
 * Robolectric test of the Highlights tab on a 360dp by 1200dp screen, against the stub backend
 * started on its default port. It opens MainActivity with the tour done, checks the empty text,
 * runs a sync and then checks the new certifications and the revocation that are listed, that rows
 * certified or revoked before the first sync stay out, that only the revoked card shows its corner
 * label, and that the adapter's two headers map back to their own positions. label finds a card by
 * walking up from the view holding its title.
 */
package lk.hac.halalindex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import lk.hac.halalindex.stubs.backend.BackendServer;

import static lk.hac.halalindex.JobSupport.*;
import static org.junit.Assert.*;

/** Highlights: the recently certified and revoked brands and products. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class HighlightsTest {

    @Test
    public void aSyncListsTheNewCertificationsAndTheRevocation() throws Exception {
        // The server is stopped in finally, so a failed assertion still frees the port for the
        // next test.
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        try {
            MainActivity main = HomeTest.openMain(true);
            HomeTest.tapTab(main, "Highlights");
            assertTrue(texts(main).contains("No recent certifications"));

            SyncTest.sync(main);
            List<String> shown = texts(main);
            assertFalse(shown.contains("No recent certifications"));
            assertTrue(shown.contains("Ceylon Fresh Dairy"));
            // A product certification shows as "brand - product is halal certified".
            assertTrue(shown.contains("Golden Leaf Tea - Green Tea is halal certified"));
            String revoked = "Sunrise Biscuits - Chocolate Cream Biscuits";
            assertTrue(shown.contains("Halal Certificate for " + revoked + " is revoked"));
            // Rows certified or revoked before the first sync stay out.
            assertFalse(shown.contains("Old Mill Flour"));
            assertFalse(shown.contains("Sunrise Biscuits - Cream Crackers"));

            // The corner label is visible on the revoked card and gone on a newly certified one.
            assertEquals(View.VISIBLE, label(main, revoked));
            assertEquals(View.GONE, label(main, "Ceylon Fresh Dairy"));

            // The Brands and Products headers are found where they stand in the list.
            FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) ((RecyclerView) main.findViewById(R.id.my_hac_list)).getAdapter();
            List<IHeader> headers = adapter.getHeaderItems();
            assertEquals(2, headers.size());
            // Each header's global position must return that same header from getItem.
            for (IHeader header : headers) assertEquals(header, adapter.getItem(adapter.getGlobalPositionOf(header)));
        } finally {
            server.stop();
        }
    }

    /** The visibility of the "revoked" corner label on the card with this title. */
    private static int label(MainActivity main, String title) {
        View card = withText(main.getWindow().getDecorView(), title);
        while (card.findViewById(R.id.card_certifications_type) == null) card = (View) card.getParent();
        return card.findViewById(R.id.card_certifications_type).getVisibility();
    }
}
