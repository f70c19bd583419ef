package com.lorrilin.android.querybuilder.sqlite.criteria;

import com.lorrilin.android.querybuilder.sqlite.projection.Projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A condition for WHERE or a join's ON. Values are bound as "?" parameters, in the order
 * buildParameters() returns them. A Projection given as the value is written as its column
 * (column = column) and is still returned among the parameters, where callers skip it.
 */
public abstract class Criteria {

    public static Criteria equals(String column, Object value) {
        return equals(Projection.column(null, column), value);
    }

    public static Criteria equals(Projection column, Object value) {
        return compare(column, "=", value);
    }

    public static Criteria notEquals(Projection column, Object value) {
        return compare(column, "<>", value);
    }

    public static Criteria notIsNull(String column) {
        return new ValueCriteria(Projection.column(null, column), "IS NOT NULL", Collections.emptyList());
    }

    public static Criteria notIn(Projection column, List<?> values) {
        StringBuilder sql = new StringBuilder("NOT IN (");
        for (int i = 0; i < values.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(placeholder(values.get(i)));
        }
        return new ValueCriteria(column, sql.append(")").toString(), new ArrayList<Object>(values));
    }

    /**
     * The column holds the text anywhere in it (LIKE, case-insensitive for ASCII in SQLite).
     */
    public static Criteria contains(Projection column, String text) {
        return new ValueCriteria(column, "LIKE ?", Collections.<Object>singletonList("%" + text + "%"));
    }

    public AndCriteria and(Criteria criteria) {
        return new AndCriteria(this, criteria);
    }

    public abstract String build();

    public abstract List<Object> buildParameters();

    private static Criteria compare(Projection column, String operator, Object value) {
        return new ValueCriteria(column, operator + " " + placeholder(value), Collections.singletonList(value));
    }

    private static String placeholder(Object value) {
        return value instanceof Projection ? ((Projection) value).build() : "?";
    }
}
