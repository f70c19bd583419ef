package com.lorrilin.android.querybuilder.sqlite.projection;

import java.util.List;

/**
 * A selectable expression. build() gives the expression alone; the alias set by as() is written
 * only in the select list, so the same projection can also be used in WHERE and ORDER BY.
 */
public abstract class Projection {

    private String alias;

    public static Projection column(String table, String column) {
        return new ColumnProjection(table, column);
    }

    /**
     * The column, or the replacement column where it is null (COALESCE).
     */
    public static Projection column(String table, String column, String replacement) {
        return new CoalesceColumnProjection(table, column, replacement);
    }

    /**
     * A value bound as a "?" parameter.
     */
    public static Projection constant(Object value) {
        return new ConstantProjection(value);
    }

    public Projection as(String alias) {
        this.alias = alias;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public abstract String build();

    public abstract List<Object> buildParameters();
}
