/*
 * Thin FlexibleAdapter subclass whose two constructors hand the item list, and optionally a
 * listeners object, straight to the library adapter.
 */
package lk.hac.halalindex.adapters;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class ExapandableAdapter extends FlexibleAdapter {


    public ExapandableAdapter(List items) {
        super(items);
    }

    public ExapandableAdapter(List items, Object listeners) {
        super(items, listeners);
    }
}
