/*
 * Joins two conditions into one parenthesized AND, as made by Criteria.and. Both methods visit
 * left before right, so each value lines up with its "?". The parentheses keep the pair together
 * when it is nested in further conditions.
 */
package com.lorrilin.android.querybuilder.sqlite.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Both conditions hold: "(left AND right)".
 */
public class AndCriteria extends Criteria {

    private final Criteria left;
    private final Criteria right;

    AndCriteria(Criteria left, Criteria right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String build() {
        return "(" + left.build() + " AND " + right.build() + ")";
    }

    @Override
    public List<Object> buildParameters() {
        List<Object> parameters = new ArrayList<>(left.buildParameters());
        parameters.addAll(right.buildParameters());
        return parameters;
    }
}
