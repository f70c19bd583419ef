/*
 * Shows every locally stored brand in the "Food Premises" category in a grid, each cell with its
 * name, its logo and, where the server reports one, a count of offers. onCreateView first reloads
 * the brands from the database. With connectivity, it asks the backend for per-restaurant offer
 * counts and sets the adapter only once that request succeeds or fails; without connectivity, the
 * adapter is set at once with no counts. The counts are kept in a map keyed by restaurant id,
 * which the adapter matches against each brand's surrogate id. Tapping a cell hands that Brand to
 * the host activity through the callback captured in onAttach.
 */
package lk.hac.halalindex.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.db.datasource.BrandDataSource;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.utils.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferRestaurantListingFragment extends Fragment {

    /**
     * Name of the subfolder under the app's private files directory that
     * getRestaurantsLogoImageFolder returns.
     */
    static final String LOGOS_FOLDER = "Restaurant_logos";

    private GridView gridView;
    private List<Model> mRestaurants;
    private ProgressBar mProgressBar;
    private OnRestaurantSelectedCallBack mCallBack;

    /**
     * Filled from the offer-count response; it stays empty when offline or when the request fails,
     * so no count badges appear.
     */
    private Map<String, Integer> offerCountsMap = new HashMap<>();

    public interface OnRestaurantSelectedCallBack {
        void onRestaurantSelected(Brand restaurant);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the host activity implements the callback, and that failure is
            // rethrown as a ClassCastException naming the activity.
            mCallBack = (OnRestaurantSelectedCallBack) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnPromotionsBrandSelectedCallBack");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotionbrands, null);
        populateList();

        gridView = view.findViewById(R.id.brands_gridview);
        mProgressBar = view.findViewById(R.id.restaurant_loader);

        // While the request is in flight, the grid has no adapter and the progress bar stays
        // visible.
        if (NetworkUtil.hasUsableInternetConnectivity(getActivity())) {
            sendJSONRequest();
        } else {
            mProgressBar.setVisibility(View.GONE);
            gridView.setAdapter(new RestaurantAdapter());
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mRestaurants directly, the same list the adapter reads, so
                // every element must be a Brand for this cast to hold.
                Brand restaurant = (Brand) mRestaurants.get(i);
                mCallBack.onRestaurantSelected(restaurant);
            }
        });
        return view;
    }

    /**
     * Clears any earlier list, replaces it with a fresh query result, and closes the data source
     * right after the fetch.
     */
    private void populateList() {
        if (mRestaurants != null) {
            mRestaurants.clear();
        }
        BrandDataSource dataSource = new BrandDataSource(getActivity());
        mRestaurants = dataSource.fetchAllBrandsByCategoryName("Food Premises");
        dataSource.close();
    }

    private void sendJSONRequest() {
        // The URL is the host string formatted with the backend type, followed by the offer-count
        // path.
        String requestURL = getString(R.string.host, getString(R.string.backend_type)) + getString(R.string.restaurant_offers_count);
        AppController.getInstance().addToRequestQueue(new JsonArrayRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject object;
                        // Entries with a missing or empty restaurant_id are skipped, and optInt
                        // stores a missing offer_count as 0; for example,
                        // [{"restaurant_id":"12","offer_count":3}] maps "12" to 3.
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                object = response.optJSONObject(i);
                                if (!TextUtils.isEmpty(object.optString("restaurant_id"))) {
                                    offerCountsMap.put(object.optString("restaurant_id"),
                                            object.optInt("offer_count"));
                                }
                            }
                        }
                        // The adapter is set only after the map is filled, so the grid's first
                        // layout already shows the counts.
                        mProgressBar.setVisibility(View.GONE);
                        gridView.setAdapter(new RestaurantAdapter());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On failure the grid is still shown, only without counts.
                mProgressBar.setVisibility(View.GONE);
                gridView.setAdapter(new RestaurantAdapter());
            }
        }));
    }

    /**
     * Returns the logos folder under the app's files directory and creates it when it is absent.
     */
    private File getRestaurantsLogoImageFolder() {
        String filePath = getActivity().getFilesDir().getPath() + "/" + LOGOS_FOLDER;
        File logoFile = new File(filePath);
        if (!logoFile.exists()) {
            logoFile.mkdir();
        }
        return logoFile;
    }

    /**
     * Caches a cell's child views in the cell's tag, so recycled cells skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        NetworkImageView icon;
        TextView text;
        TextView offerCount;
        int position;
    }

    class RestaurantAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRestaurants.size();
        }

        @Override
        public Brand getItem(int i) {
            return (Brand) mRestaurants.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the brand's database id as the row id.
            return getItem(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means there is no cell to recycle, so a new cell is inflated and its
            // holder is stored as the tag.
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater)
                        getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.promotion_brandgriditem, null);
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.promotion_bgitem_restaurant_logo);
                holder.text = view.findViewById(R.id.promotion_bgitem_restaurant_name);
                holder.offerCount = view.findViewById(R.id.offer_count);
                holder.position = i;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Brand brand = getItem(i);
            String logoPath = brand.getLogoPath();
            // Counts are looked up by surrogate id, which has to equal the restaurant_id string
            // the server returned; a brand with surrogate id "12" shows 3 in the example above.
            boolean containsKey = offerCountsMap.containsKey(brand.getSurrogateId());
            holder.text.setText(brand.getName());
            // The outlet icon shows until the logo at logoPath has loaded.
            holder.icon.setDefaultImageResId(R.mipmap.ic_dash_outlet);
            if (containsKey) {
                holder.offerCount.setText(Integer.toString(offerCountsMap.get(brand.getSurrogateId())));
                // Recycled views may have had the count hidden
                holder.offerCount.setVisibility(View.VISIBLE);
            } else {
                holder.offerCount.setText(Integer.toString(0));
                // Without a count the badge is hidden, and its text is reset to 0 so a recycled
                // cell never carries over an earlier number.
                holder.offerCount.setVisibility(View.GONE);
            }
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            // The stored logo path is used unchanged as the request URL for the shared image
            // loader.
            holder.icon.setImageUrl(logoPath, imageLoader);
            return view;
        }
    }
}
