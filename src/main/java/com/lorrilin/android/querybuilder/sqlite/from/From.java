package com.lorrilin.android.querybuilder.sqlite.from;

import java.util.List;

/**
 * The FROM part of a query: a table, or tables joined onto each other.
 */
public abstract class From {

    public static TableFrom table(String table) {
        return new TableFrom(table);
    }

    public PartialJoin innerJoin(From from) {
        return new PartialJoin(this, from);
    }

    public abstract String build();

    public abstract List<Object> buildParameters();

    /**
     * The name that qualifies this source's columns, or null when there is none.
     */
    String getAlias() {
        return null;
    }
}
