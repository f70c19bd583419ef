/*
 * Helpers for the query builder: a shared immutable empty parameter list and a test for null or
 * blank strings.
 */
package com.lorrilin.android.querybuilder;

import java.util.Collections;
import java.util.List;

public class Utils {
    public static final List<Object> EMPTY_LIST = Collections.emptyList();

    private Utils() {
    }

    public static boolean isNullOrWhiteSpace(String value) {
        return value == null || value.trim().isEmpty();
    }
}
