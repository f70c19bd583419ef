package com.lorrilin.android.querybuilder.sqlite.from;

import com.lorrilin.android.querybuilder.sqlite.criteria.Criteria;
import com.lorrilin.android.querybuilder.sqlite.projection.Projection;

/**
 * An inner join that still needs its ON condition.
 */
public class PartialJoin {

    private final From left;
    private final From right;

    PartialJoin(From left, From right) {
        this.left = left;
        this.right = right;
    }

    public JoinFrom on(Criteria criteria) {
        return new JoinFrom(left, right, criteria);
    }

    /**
     * Joins where the left source's leftColumn equals the joined source's rightColumn.
     */
    public JoinFrom on(String leftColumn, String rightColumn) {
        return on(Criteria.equals(Projection.column(left.getAlias(), leftColumn),
                Projection.column(right.getAlias(), rightColumn)));
    }
}
