package lk.hac.halalindex.utils;

import android.text.TextUtils;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the values with no separator, so for one-letter sections charAt(i) is section i:
     * ["A", "B"] gives "AB". With trim, surrounding whitespace of the result is removed.
     */
    public static String toString(String[] values, boolean trim) {
        String joined = TextUtils.join("", values);
        return trim ? joined.trim() : joined;
    }

    public static boolean isNotNullOrEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }
}
