/*
 * Joins two sources with an ON condition. Because left may itself be a JoinFrom, chained joins
 * nest to the left and render in the order they were added.
 */
package com.lorrilin.android.querybuilder.sqlite.from;

import com.lorrilin.android.querybuilder.sqlite.criteria.Criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * "left INNER JOIN right ON criteria"; another join can be chained onto it.
 */
public class JoinFrom extends From {

    private final From left;
    private final From right;
    private final Criteria criteria;

    JoinFrom(From left, From right, Criteria criteria) {
        this.left = left;
        this.right = right;
        this.criteria = criteria;
    }

    @Override
    public String build() {
        return left.build() + " INNER JOIN " + right.build() + " ON " + criteria.build();
    }

    @Override
    public List<Object> buildParameters() {
        // The order follows build: left source, right source, then the ON condition, so values
        // from earlier joins come first.
        List<Object> parameters = new ArrayList<>(left.buildParameters());
        parameters.addAll(right.buildParameters());
        parameters.addAll(criteria.buildParameters());
        return parameters;
    }
}
