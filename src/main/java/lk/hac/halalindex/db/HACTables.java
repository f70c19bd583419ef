/*
 * Names the tables and columns of the bundled database as constants. Table classes inherit shared
 * columns instead of redeclaring them: BaseColumns adds _id and _count, HacBaseColumns adds
 * status, and the small interfaces add name and name_ta, is_consumer, or surrogate_id. For
 * example, Branches.NAME resolves through HacNameColumn.
 */
package lk.hac.halalindex.db;

import android.provider.BaseColumns;

public interface HACTables {

    interface HacConsumer extends HACTables {
        String IS_CONSUMER = "is_consumer";
    }

    interface HacNameColumn extends HACTables {
        String NAME = "name";

        String NAME_TA = "name_ta";
    }

    interface HacSurrogate extends HACTables {
        String SURROGATE_ID = "surrogate_id";
    }

    /**
     * Every table class except SyncedTimestamps extends this, so each of them gets a status column
     * beside the BaseColumns names.
     */
    abstract class HacBaseColumns implements HACTables, BaseColumns {
        public static final String STATUS = "status";
    }

    abstract class Branches extends HacBaseColumns implements HacNameColumn,
            HacSurrogate {
        public static final String TABLE_NAME = "Branches";

        public static final String ADDRESS = "address";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String LAT = "lat";
        public static final String LNG = "lng";
        public static final String BRAND_ID = "brand_id";
        public static final String ADDRESS_TA = "address_ta";
    }

    /**
     * Holds only category_id and brand_id besides the base columns.
     */
    abstract class BrandCategories extends HacBaseColumns {
        public static final String TABLE_NAME = "BrandCategories";
        public static final String CATEGORY_ID = "category_id";
        public static final String BRAND_ID = "brand_id";
    }

    abstract class Brands extends HacBaseColumns implements HacNameColumn,
            HacConsumer, HacSurrogate {
        public static final String TABLE_NAME = "Brands";
        public static final String EXCLUDED = "excluded";
        public static final String LOGO_PATH = "logo_path";
        public static final String EXCLUDED_TA = "excluded_ta";
    }

    abstract class Categories extends HacBaseColumns implements HacNameColumn,
            HacSurrogate {
        public static final String TABLE_NAME = "Categories";
        public static final String PARENT_ID = "parent_id";
    }

    /**
     * Holds brand_id, product_id and category_id, and gets is_consumer and surrogate_id through
     * the mixins.
     */
    abstract class ProductBrands extends HacBaseColumns implements HacConsumer,
            HacSurrogate {
        public static final String TABLE_NAME = "ProductBrands";
        public static final String BRAND_ID = "brand_id";
        public static final String PRODUCT_ID = "product_id";
        public static final String CATEGORY_ID = "category_id";
    }

    /**
     * Unlike the other tables, it declares no TABLE_NAME, and its column names keep the case
     * written here: syncDate and DISCRIMINATOR.
     */
    abstract class RecentCertifications extends HacBaseColumns implements
            HacNameColumn, HacSurrogate {
        public static final String LOGO = "logo";
        public static final String SYNC_DATE = "syncDate";
        public static final String DISCRIMINATOR = "DISCRIMINATOR";
    }

    abstract class Products extends HacBaseColumns implements HacNameColumn,
            HacSurrogate {
        public static final String TABLE_NAME = "Products";
    }

    /**
     * Does not extend HacBaseColumns, so it has no status column. The restore code matches its
     * timestamp_for values against the ALL_DATA and CATEGORY_DATA constants.
     */
    abstract class SyncedTimestamps implements BaseColumns, HACTables {
        public static final String TABLE_NAME = "SyncedTimestamps";
        public static final String TIMESTAMP = "timestamp";
        public static final String TIMESTAMP_FOR = "timestamp_for";
    }
}
