/*
 * Binds one value through a single "?" placeholder, so its SQL and its one-element parameter list
 * stay in step.
 */
package com.lorrilin.android.querybuilder.sqlite.projection;

import java.util.Collections;
import java.util.List;

class ConstantProjection extends Projection {

    private final Object value;

    ConstantProjection(Object value) {
        this.value = value;
    }

    @Override
    public String build() {
        return "?";
    }

    @Override
    public List<Object> buildParameters() {
        return Collections.singletonList(value);
    }
}
