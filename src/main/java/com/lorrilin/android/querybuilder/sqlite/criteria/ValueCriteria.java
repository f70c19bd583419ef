/*
 * Renders one condition by appending a prebuilt operator text, placeholders included, to the
 * column's SQL. The column's parameters come before the stored values because the column is
 * written first in the SQL.
 */
package com.lorrilin.android.querybuilder.sqlite.criteria;

import com.lorrilin.android.querybuilder.sqlite.projection.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * "column operator-and-placeholders", e.g. "Brands.status = ?" with its values as parameters.
 */
class ValueCriteria extends Criteria {

    private final Projection column;
    private final String condition;
    private final List<Object> values;

    ValueCriteria(Projection column, String condition, List<Object> values) {
        this.column = column;
        this.condition = condition;
        this.values = values;
    }

    @Override
    public String build() {
        return column.build() + " " + condition;
    }

    @Override
    public List<Object> buildParameters() {
        List<Object> parameters = new ArrayList<>(column.buildParameters());
        parameters.addAll(values);
        return parameters;
    }
}
