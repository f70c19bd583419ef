package com.lorrilin.android.querybuilder.sqlite.projection;

import com.lorrilin.android.querybuilder.Utils;

import java.util.List;

/**
 * A column, qualified with its table (or table alias) unless the table is blank.
 */
class ColumnProjection extends Projection {

    private final String table;
    private final String column;

    ColumnProjection(String table, String column) {
        this.table = table;
        this.column = column;
    }

    @Override
    public String build() {
        return Utils.isNullOrWhiteSpace(table) ? column : table + "." + column;
    }

    @Override
    public List<Object> buildParameters() {
        return Utils.EMPTY_LIST;
    }
}
