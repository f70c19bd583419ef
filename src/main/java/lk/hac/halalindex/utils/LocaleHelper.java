package lk.hac.halalindex.utils;

import java.util.Locale;

import lk.hac.halalindex.AppController;

/**
 * Various locale helper methods
 */
public class LocaleHelper {
    /**
     * Uses the application locale to determine current language
     */
    public static boolean isEnglish() {
        // Locale.equals also compares country and variant, so an English locale with a region set
        // is not treated as English.
        return getCurrentLocale().equals(Locale.ENGLISH);
    }

    /**
     * Uses the application locale to determine current language
     */
    public static boolean isTamil() {
        // Matches only the bare "ta" language with no country.
        return getCurrentLocale().equals(new Locale("ta"));
    }

    /**
     * Get application locale corresponding to user set app locale
     * in preferences
     * @return current application locale
     */
    public static Locale getCurrentLocale() {
        return AppController.getInstance().getAppLocale();
    }
}
