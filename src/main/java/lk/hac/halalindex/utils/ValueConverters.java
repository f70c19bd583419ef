/*
 * Maps backend data onto the local database and UI: JSON objects become ContentValues rows, table
 * names become column prefixes, and item kinds become launcher drawables. The methods are
 * independent and hold no state.
 */
package lk.hac.halalindex.utils;

import android.content.ContentValues;
import android.util.Log;

import androidx.annotation.DrawableRes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import lk.hac.halalindex.R;

public final class ValueConverters {

    private ValueConverters(){}

    public static ContentValues fromJsonObjectToContentValues(JsonObject object, String prefix){
        ContentValues cv = new ContentValues();

        for(Map.Entry<String,JsonElement> entry : object.entrySet()){

            JsonElement element = entry.getValue();

            // replace removes every occurrence of the prefix, not only a leading one; for example,
            // with prefix "br_" the key "br_name" becomes "name".
            String key = entry.getKey().replace(prefix,"");

            // The id and timestamp columns are left out of the values, so the row carries only
            // data fields.
            if(!"id".equalsIgnoreCase(key)
                    && !"created_at".equalsIgnoreCase(key)
                    && !"updated_at".equalsIgnoreCase(key)){

                //this is used to make the id of the table primary key
                if("id".equalsIgnoreCase(key)){
                    key = "_" + key;
                }

                // JSON null is stored as SQL NULL; any other element is stored as its string form,
                // so numbers and booleans arrive as text.
                cv.put(key, element.isJsonNull()?null:element.getAsString());
            }
        }
        Log.d(ValueConverters.class.getName(),"Content Values  for "+ prefix + " : "+cv);
        return cv;
    }

    public static String fromTableNameToPrefix(String tableName) {
        if(tableName.equalsIgnoreCase("Branches") || tableName.equalsIgnoreCase("Brands")){
            return "br_";
        }
        else if(tableName.equalsIgnoreCase("ProductBrands") || tableName.equalsIgnoreCase("Products")){
            return "pr_";
        }
        else if(tableName.equalsIgnoreCase("BrandCategories")){
            return "bc_";
        }
        else if(tableName.equalsIgnoreCase("Categories")){
            return "ca_";
        }
        else {
            return "co_";
        }
    }

    public static @DrawableRes
    int fromDiscriminatorToDrawables(String discriminator) {
        // Discriminators that match no case keep this brand icon as the default.
        int res = R.mipmap.ic_dash_brand;

        switch (discriminator){
            case "Products":
                res = R.mipmap.ic_product;
                break;
            case "Branches":
            case "Restaurants":
                res = R.mipmap.ic_dash_outlet;
                break;
            case "Brands":
                res = R.mipmap.ic_dash_brand;
                break;
            case "Categories":
                res = R.mipmap.ic_dash_category;
                break;
            case "Poultry":
                res = R.mipmap.ic_dash_poultry;
                break;
        }

        return res;
    }
}
