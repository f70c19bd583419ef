/*
 * Model subclass whose only addition is toString returning "Products".
 */
package lk.hac.halalindex.db.entities;

public class Product extends Model {

    @Override
    public String toString() {
        return "Products";
    }
}
