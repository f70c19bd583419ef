/*
 * Builds a list of title/description entries once, at construction, from two parallel string-array
 * resources, pairing the entries at the same index. Each entry's id is its 1-based position in the
 * list, and toString returns the title.
 */
package lk.hac.halalindex.content;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.R;

public class ENumberDetailContent {

    private final List<ENumberDetail> enumberDetails = new ArrayList<>();

    private final String[] titles;
    private final String[] details;

    public ENumberDetailContent(Context context) {
        titles = context.getResources().getStringArray(R.array.e_number_titles);
        details = context.getResources().getStringArray(R.array.e_number_descriptions);

        loadContent();
    }

    private void loadContent() {
        int length = titles.length;

        // The count comes from titles alone, so details needs at least as many entries or indexing
        // throws ArrayIndexOutOfBoundsException; any extra details are ignored.
        for (int i = 0; i < length; i++) {
            String title = titles[i];
            String detail = details[i];
            addItem(new ENumberDetail(title, detail));
        }
    }

    public List<ENumberDetail> getEnumberDetails() {
        return enumberDetails;
    }

    private void addItem(ENumberDetail item) {
        enumberDetails.add(item);
    }


    public class ENumberDetail {
        public final int id;
        public final String title;
        public final String details;

        public ENumberDetail(String title, String details) {
            // The size is read before this item is added, so the first entry gets 0 + 1 = 1 and
            // the second gets 2.
            this.id = enumberDetails.size() + 1;
            this.title = title;
            this.details = details;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
