package com.lorrilin.android.querybuilder.sqlite.projection;

import com.lorrilin.android.querybuilder.Utils;

import java.util.List;

public class CoalesceColumnProjection extends Projection {
    private static final String COALESCE = "COALESCE";

    private String column;
    private String table;
    private String replacement;

    /**
     * Create a projection that substitutes a null column for another column
     * @param table Table of the 'from' fields
     * @param column The column to substitute if null
     * @param replacement Column to use if the first is null
     */
    public CoalesceColumnProjection(String table, String column, String replacement) {
        this.replacement = replacement;
        this.table = table;
        this.column = column;
    }

    @Override
    public String build() {
        // Both the column and the replacement must be non-blank, or build returns an empty string
        // and nothing is projected.
        boolean isReplaceAvailable = !Utils.isNullOrWhiteSpace(column) &&
                !Utils.isNullOrWhiteSpace(replacement);

        String sql = "";

        if (isReplaceAvailable) {
            // The table prefix goes before both names. For table "t", column "a" and replacement
            // "b" this gives "COALESCE (t.a,t.b)". With a blank table it gives "COALESCE (a,b)".
            sql += appendTableIfAvailable(COALESCE + " (");

            sql += column;

            sql += appendTableIfAvailable(",");

            sql += replacement;

            sql += ")";
        }

        return sql;
    }

    @Override
    public List<Object> buildParameters() {
        // Names are written straight into the SQL, so no bound parameters are needed.
        return Utils.EMPTY_LIST;
    }

    private String appendTableIfAvailable(String sql){
        return !Utils.isNullOrWhiteSpace(table) ? (sql + table + ".") : sql;
    }
}
