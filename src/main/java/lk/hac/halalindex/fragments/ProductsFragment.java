package lk.hac.halalindex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.MainActivity;
import lk.hac.halalindex.R;
import lk.hac.halalindex.db.datasource.ProductDataSource;
import lk.hac.halalindex.db.entities.Model;

/**
 * Lists the products of one brand in one category, under a header with the brand logo, the brand
 * and category names and the brand's excluded text. Opened from a child of BrandsFragment (a
 * category under a brand) or of CategoriesFragment (a brand under a category).
 */
public class ProductsFragment extends Fragment {

    /**
     * Value of "list_for" when the picked child is a category and its header a brand. Any other
     * value is read as a picked brand under a category header.
     */
    private static final String CATEGORIES = "Categories";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_products, container, false);
        ((MainActivity) getActivity()).setHasDrillDown(true);
        NetworkImageView logoImage = rootView.findViewById(R.id.products_brand_logo);
        TextView brandNameView = rootView.findViewById(R.id.products_brand_name);
        TextView categoryNameView = rootView.findViewById(R.id.products_category_name);
        TextView excludedTextView = rootView.findViewById(R.id.products_exclusions);

        Bundle data = getArguments();
        String listFor = data.getString("list_for");
        String childId = data.getString("id_key");
        String childName = data.getString("name_key");
        String headerId = data.getString("surrogate_id");
        String headerName = data.getString("group_name");
        String exclusions = data.getString("exclusions");
        String logoPath = data.getString("brand_logo_path");

        ProductDataSource dataSource = new ProductDataSource(getActivity());
        List<Model> products;
        if (CATEGORIES.equals(listFor)) {
            products = dataSource.fetchProductsForCategory(childId, headerId);
            brandNameView.setText(headerName);
            categoryNameView.setText(childName);
        } else {
            products = dataSource.fetchProductsForBrand(childId, headerId);
            brandNameView.setText(childName);
            categoryNameView.setText(headerName);
        }
        dataSource.close();

        // The excluded text shows only when the brand has one.
        if (!TextUtils.isEmpty(exclusions)) {
            excludedTextView.setVisibility(View.VISIBLE);
            excludedTextView.setText(exclusions);
        }
        // With no logo path, the default brand icon stays visible.
        logoImage.setDefaultImageResId(R.mipmap.ic_dash_brand);
        if (!TextUtils.isEmpty(logoPath))
            logoImage.setImageUrl(logoPath, AppController.getInstance().getImageLoader());

        ListView productsListView = rootView.findViewById(R.id.products_list);
        productsListView.setEmptyView(rootView.findViewById(R.id.products_empty_view));
        productsListView.setAdapter(new ProductsAdapter(getActivity(), products));
        return rootView;
    }

    /**
     * Shows each product's name with the product icon.
     */
    private static class ProductsAdapter extends ArrayAdapter<Model> {

        ProductsAdapter(Context context, List<Model> products) {
            super(context, R.layout.row_simplelist, products);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_simplelist, parent, false);
            }
            TextView productName = convertView.findViewById(R.id.tvListItem);
            NetworkImageView productIcon = convertView.findViewById(R.id.imageView_resultTypeIcon);
            productIcon.setDefaultImageResId(R.mipmap.ic_product);
            productName.setText(getItem(position).getName());
            return convertView;
        }
    }
}
