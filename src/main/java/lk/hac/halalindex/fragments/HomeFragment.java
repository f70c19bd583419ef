/*
 * Hosts three pages, highlights, dashboard and more, in a ViewPager tied to a NavigationTabBar.
 * The page constants serve both as pager positions and as indexes into the bar's model list. The
 * selectedTab argument picks the opening page; selecting a page sets the activity title and, for
 * highlights, hides its badge. updateHighlightsBadge shows that badge again and works only after
 * onCreateView has set navigationTabBar.
 */
package lk.hac.halalindex.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;

import lk.hac.halalindex.MainActivity;
import lk.hac.halalindex.R;

public class HomeFragment extends Fragment {
    /**
     * These indexes must match the getItem switch and the order in which models are added below.
     */
    public static final int HIGHLIGHTS = 0;
    public static final int DASHBOARD = 1;
    public static final int MORE = 2;

    public static final String SELECTED_TAB = "selectedTab";
    private NavigationTabBar navigationTabBar;
    /**
     * Defaults to DASHBOARD, but when arguments exist without this key getInt returns 0, which
     * opens HIGHLIGHTS.
     */
    private int selectedTab = DASHBOARD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedTab = getArguments().getInt(SELECTED_TAB);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((MainActivity) getActivity()).hideUpNavigation();
        initializeTabs(view);
        return view;
    }

    private void initializeTabs(View view) {
        navigationTabBar = view.findViewById(R.id.tabs);
        ViewPager viewPager = view.findViewById(R.id.vp_horizontal_ntb);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case HIGHLIGHTS:
                        return new RecentCertificationsFragment();

                    case DASHBOARD:
                        return new DashboardFragment();

                    case MORE:
                        return new MoreFragment();
                }
                // Unreached while getCount returns 3, as positions run 0 to 2.
                return null;
            }

            @Override
            public int getCount() {
                // Must equal the number of models given to the tab bar.
                return 3;
            }
        });

        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        final Resources resources = getResources();

        NavigationTabBar.Model modelDashboard = new NavigationTabBar.Model.Builder(
                resources.getDrawable(R.drawable.ic_home), R.color.md_green_800)
                .title(getString(R.string.navigation_home))
                .build();

        NavigationTabBar.Model modelHighlights = new NavigationTabBar.Model.Builder(
                resources.getDrawable(R.drawable.ic_highlight), R.color.md_amber_800)
                .title(getString(R.string.tab_highlights_title))
                .badgeTitle(getString(R.string.new_updates))
                .build();
        // ArrayList.add at an index needs index <= size, so the order matters: HIGHLIGHTS at 0,
        // then DASHBOARD at 1, then MORE at 2; adding MORE first would throw
        // IndexOutOfBoundsException.
        models.add(HIGHLIGHTS, modelHighlights);
        models.add(DASHBOARD, modelDashboard);

        NavigationTabBar.Model modelMore = new NavigationTabBar.Model.Builder(
                resources.getDrawable(R.drawable.ic_more), R.color.md_yellow_800)
                .title(getString(R.string.navigation_more))
                .build();
        models.add(MORE, modelMore);

        navigationTabBar.setModels(models);
        // Links the bar to the pager and opens the page stored in selectedTab.
        navigationTabBar.setViewPager(viewPager, selectedTab);

        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                int titleId = R.string.navigation_home;
                // DASHBOARD keeps the home title. Opening HIGHLIGHTS also clears its badge.
                switch (i) {
                    case HIGHLIGHTS:
                        titleId = R.string.tab_highlights_title;
                        NavigationTabBar.Model highlightModel = navigationTabBar.getModels().get(HIGHLIGHTS);
                        highlightModel.hideBadge();
                        break;

                    case MORE:
                        titleId = R.string.navigation_more;
                        break;
                }
                // MORE maps to navigation_more, and any other position keeps navigation_home.
                getActivity().setTitle(titleId);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public void updateHighlightsBadge() {
        // Throws NullPointerException if called before onCreateView, as navigationTabBar is set
        // only there.
        final NavigationTabBar.Model highlightsTabModel = navigationTabBar.getModels().get(HIGHLIGHTS);
        // The badge is shown 200 ms later, posted through the tab bar's view.
        navigationTabBar.postDelayed(highlightsTabModel::showBadge, 200);
    }
}
