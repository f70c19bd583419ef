/*
 * A table source with an optional alias. It never adds parameters, and a blank alias counts as no
 * alias.
 */
package com.lorrilin.android.querybuilder.sqlite.from;

import com.lorrilin.android.querybuilder.Utils;

import java.util.List;

public class TableFrom extends From {

    private final String table;
    private String alias;

    TableFrom(String table) {
        this.table = table;
    }

    public TableFrom as(String alias) {
        this.alias = alias;
        return this;
    }

    @Override
    public String build() {
        return Utils.isNullOrWhiteSpace(alias) ? table : table + " AS " + alias;
    }

    @Override
    public List<Object> buildParameters() {
        return Utils.EMPTY_LIST;
    }

    /**
     * Columns of a joined table are qualified with the alias when one is set and with the table
     * name otherwise. For example, table("Brands").as("b") gives "b".
     */
    @Override
    String getAlias() {
        return Utils.isNullOrWhiteSpace(alias) ? table : alias;
    }
}
