/*
 * Builds a grid of navigation tiles and hands the tapped tile to the host activity. The host must
 * implement NavigatorCallback, checked in onAttach, and must be a MainActivity, whose toolbar
 * title is set on every resume. Tiles come from two parallel resource arrays in the inner adapter,
 * and each tile keeps its array index as its position, which is how the receiver can tell tiles
 * apart.
 */
package lk.hac.halalindex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.MainActivity;
import lk.hac.halalindex.R;

/**
 * This fragment presents the home screen to the user.
 */
public class DashboardFragment extends Fragment {
    /**
     * Set in onAttach; the grid click listener depends on it.
     */
    private NavigatorCallback mCallBack;

    public DashboardFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Any cast failure is rethrown as ClassCastException naming the context, so a wrong
            // host fails on attach, not on the first tap.
            mCallBack = (NavigatorCallback) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString()
                    + " must implement NavigatorCallback");
        }
    }

    @Override
    public void onResume() {
        // Throws if the host is not a MainActivity; the title is set again on each resume.
        MainActivity activity = ((MainActivity) getActivity());
        activity.getToolbar().setTitle(getString(R.string.navigation_home));
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        GridView gridview = v.findViewById(R.id.navigation_grid);
        DashboardAdapter dashboardAdapter = new DashboardAdapter();
        gridview.setAdapter(dashboardAdapter);

        // Grid position equals the index in items, because populate adds tiles in array order.
        gridview.setOnItemClickListener((parent, mView, position, id) -> {
            DashboardItem dashboardItem = dashboardAdapter.getItem(position);
            mCallBack.navigate(dashboardItem);
        });

        return v;
    }

    /**
     * Holds one tile's title, icon and index; the adapter creates one per array entry.
     */
    public static class DashboardItem {
        /**
         * String resource id of the title
         */
        private int titleRes;

        /**
         * Drawable resource id of the icon
         */
        private int iconRes;

        /**
         * Index into the resource arrays, 0 to 6 for the seven tiles defined.
         */
        private int position;

        DashboardItem(int titleRes, int iconRes, int position) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.position = position;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int position() {
            return position;
        }
    }

    private class DashboardAdapter extends BaseAdapter {

        /**
         * 10 is only the starting capacity; populate adds one item per title.
         */
        private List<DashboardItem> items = new ArrayList<>(10);
        /**
         * Parallel to iconResources: entry i of each array forms tile i, so both must keep the
         * same length and order, or populate throws ArrayIndexOutOfBoundsException.
         */
        private int[] titleResources = new int[]{R.string.navigation_brands, R.string.navigation_poultry, R.string.navigation_product_cats, R.string.navigation_restaurants_and_pastry,
                R.string.navigation_hac_near_me, R.string.navigation_suspended_companies, R.string.action_title_call_hac};

        private int[] iconResources = new int[]{R.mipmap.ic_dash_brand, R.mipmap.ic_dash_poultry, R.mipmap.ic_dash_category, R.mipmap.ic_dash_outlet,
                R.mipmap.ic_hac_near_me, R.mipmap.ic_suspended_companies, R.mipmap.ic_call_hotline};
        {
            // The instance initializer runs after the field initializers above, so both arrays are
            // set before populate reads them.
            initialize();
        }

        private void initialize() {
            populate();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DashboardItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every tile reports id 0; the click listener looks tiles up by position instead.
            return 0;
        }

        class ViewHolder {
            TextView title;
            ImageView icon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder tHolder;

            // A view is inflated only when the grid offers no recycled one; its child views are
            // cached in a ViewHolder tag so that recycled views skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.dashboard_item, null);

                tHolder = new ViewHolder();
                tHolder.title = convertView.findViewById(R.id.titleRes);
                tHolder.icon = convertView.findViewById(R.id.iconRes);
                convertView.setTag(tHolder);

            } else {
                tHolder = (ViewHolder) convertView.getTag();
            }

            DashboardItem dashboardItem = getItem(position);

            tHolder.title.setText(dashboardItem.getTitleRes());
            tHolder.icon.setImageResource(dashboardItem.getIconRes());

            return convertView;
        }

        private void populate() {
            // Tile i pairs titleResources[i] with iconResources[i]; for example, i = 2 gives the
            // product-categories title, the category icon and position 2.
            for (int i = 0; i < titleResources.length; i++) {
                items.add(new DashboardItem(titleResources[i], iconResources[i], i));
            }
        }
    }

    /**
     * Receives the tapped tile; its position() says which of the seven entries it was.
     */
    public interface NavigatorCallback {
        void navigate(DashboardItem dashboardItem);
    }
}
