/*
 * Shared constants: locale codes, sync map keys, type labels, fixed ids and two
 * FIRST_*_SYNC_TIMESTAMP values; ALL_DATA and CATEGORY_DATA are the timestamp_for keys
 * DefaultDatabaseBackup matches when restoring rows.
 */
package lk.hac.halalindex.common;

public interface CommonConstants {
    String LOCALE_TAMIL = "ta";

    String LOCALE_ENGLISH = "en";
    String TIMESTAMP_STRING = "timestamp";
    String KEY_INSERTS = "inserts";
    String KEY_UPDATES = "updates";

    String ALL_DATA = "all_data";

    String CATEGORY_DATA = "category_data";

    String TYPE_RESTAURANT = "Restaurants";

    String TYPE_POULTRY = "Poultry";

    int POULTRY_SURROGATE_ID = 344;

    int FOOD_PREMISES_SURROGATE_ID = 345;

    long FIRST_ALL_DATA_SYNC_TIMESTAMP = 1531222174;

    long FIRST_CAT_DATA_SYNC_TIMESTAMP = 1531212105;
}
