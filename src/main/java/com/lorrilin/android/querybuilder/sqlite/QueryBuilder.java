/*
 * Collects the parts of a SELECT through chained calls and renders them on demand. build() walks
 * the select list, source, conditions, unions and ordering to produce SQL text. buildParameters()
 * walks the same parts in the same order to collect the values for its "?" placeholders. A source
 * or a union may itself be a QueryBuilder, which is rendered recursively. Both methods recompute
 * from the current state, so the builder can still be changed between calls.
 */
package com.lorrilin.android.querybuilder.sqlite;

import com.lorrilin.android.querybuilder.sqlite.criteria.Criteria;
import com.lorrilin.android.querybuilder.sqlite.from.From;
import com.lorrilin.android.querybuilder.sqlite.projection.Projection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a SQLite SELECT. Values are written as "?" and returned by buildParameters() in the order
 * they appear in build()'s SQL.
 */
public class QueryBuilder {

    private boolean distinct;
    private final List<Projection> projections = new ArrayList<>();
    /**
     * Holds a table-name String, a From or a QueryBuilder; build and buildParameters branch on
     * which of these it is.
     */
    private Object from;
    private final List<Criteria> whereCriteria = new ArrayList<>();
    private final List<QueryBuilder> unions = new ArrayList<>();
    private final List<Projection> orderBy = new ArrayList<>();

    public QueryBuilder select(Projection... projections) {
        this.projections.addAll(Arrays.asList(projections));
        return this;
    }

    public QueryBuilder distinct() {
        distinct = true;
        return this;
    }

    public QueryBuilder from(String table) {
        from = table;
        return this;
    }

    public QueryBuilder from(From from) {
        this.from = from;
        return this;
    }

    /**
     * Selects from the result of a sub-query.
     */
    public QueryBuilder from(QueryBuilder query) {
        from = query;
        return this;
    }

    /**
     * Each call adds a condition that must hold as well as the earlier ones.
     */
    public QueryBuilder whereAnd(Criteria criteria) {
        whereCriteria.add(criteria);
        return this;
    }

    public QueryBuilder orderByAscending(Projection... projections) {
        orderBy.addAll(Arrays.asList(projections));
        return this;
    }

    /**
     * Appends the rows of another query (UNION, so duplicate rows are dropped). The order by of
     * this query then sorts the whole result.
     */
    public QueryBuilder union(QueryBuilder query) {
        unions.add(query);
        return this;
    }

    public String build() {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (distinct) {
            sql.append("DISTINCT ");
        }
        // Aliases are written only here, so an aliased projection reused in WHERE or ORDER BY
        // renders without " AS". For example, column("Brands", "name").as("n") gives "Brands.name
        // AS n" in this list.
        for (int i = 0; i < projections.size(); i++) {
            Projection projection = projections.get(i);
            sql.append(i == 0 ? "" : ", ").append(projection.build());
            if (projection.getAlias() != null) {
                sql.append(" AS ").append(projection.getAlias());
            }
        }
        sql.append(" FROM ");
        if (from instanceof From) {
            sql.append(((From) from).build());
        } else if (from instanceof QueryBuilder) {
            sql.append("(").append(((QueryBuilder) from).build()).append(")");
        } else {
            // A plain table name is appended as it stands and adds no parameters.
            sql.append(from);
        }
        // Conditions are joined with AND in call order, so two calls give " WHERE a = ? AND b =
        // ?".
        for (int i = 0; i < whereCriteria.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ").append(whereCriteria.get(i).build());
        }
        // Unions come after this query's WHERE and before ORDER BY, so the ORDER BY applies to the
        // whole compound select.
        for (QueryBuilder union : unions) {
            sql.append(" UNION ").append(union.build());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i).build()).append(" ASC");
        }
        return sql.toString();
    }

    /**
     * SQLite binds "?" by position, so this order must match build(): projections, source, WHERE,
     * unions, then ORDER BY. If a part is moved in only one of the two methods, values bind to the
     * wrong placeholders.
     */
    public List<Object> buildParameters() {
        List<Object> parameters = new ArrayList<>();
        for (Projection projection : projections) {
            parameters.addAll(projection.buildParameters());
        }
        // A table-name string has no parameters, so only the other two kinds are visited.
        if (from instanceof From) {
            parameters.addAll(((From) from).buildParameters());
        } else if (from instanceof QueryBuilder) {
            parameters.addAll(((QueryBuilder) from).buildParameters());
        }
        for (Criteria criteria : whereCriteria) {
            parameters.addAll(criteria.buildParameters());
        }
        for (QueryBuilder union : unions) {
            parameters.addAll(union.buildParameters());
        }
        for (Projection projection : orderBy) {
            parameters.addAll(projection.buildParameters());
        }
        return parameters;
    }
}
