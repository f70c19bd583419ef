package lk.hac.halalindex.db.entities;

public class Category extends Model {

    /**
     * Gives "Categories", the discriminator ValueConverters maps to the category icon and the
     * "list_for" value ProductsFragment reads.
     */
    @Override
    public String toString() {
        return "Categories";
    }
}
