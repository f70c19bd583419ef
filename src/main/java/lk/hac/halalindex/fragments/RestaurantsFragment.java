/*
 * Lists certified food premises as expandable brand headers, whose branches are loaded the first
 * time a header is expanded. Brands come from a new RestaurantDataSource each time one is asked
 * for. Branches come from one BranchDataSource that initDataSource creates once and reopens when
 * it has been closed. When branches load, the restaurant's exclusion text is added at the top as a
 * pseudo-branch with id -1. Tapping that row does nothing, while tapping a real branch opens a
 * bottom sheet that either posts the branch on the event bus or dials its number.
 */
package lk.hac.halalindex.fragments;

import android.text.TextUtils;

import java.util.List;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.adapters.models.ListExpandableHeaderItem;
import lk.hac.halalindex.adapters.models.ListExpandableSubItem;
import lk.hac.halalindex.db.datasource.BranchDataSource;
import lk.hac.halalindex.db.datasource.DataSource;
import lk.hac.halalindex.db.datasource.RestaurantDataSource;
import lk.hac.halalindex.db.entities.Branch;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Model;

import org.michaelbel.bottomsheet.BottomSheet;

/**
 * A class which lists all the certified Food Premises.
 */
public class RestaurantsFragment extends AbstractExpandableListFragment<Brand, Branch> {
    public static final String FOOD_PREMISES = "Food Premises";

    /**
     * Creates the child data source, or reopens it if it was closed
     */
    @Override
    protected void initDataSource() {
        // Created on the first call only. Later calls just reopen it, so the same source is reused
        // across calls.
        if (getChildDataSource() == null) {
            setChildDataSource(new BranchDataSource(getActivity()));
        } else if (!getChildDataSource().isOpen()) {
            getChildDataSource().open();

        }
    }

    /**
     * Supplies the parent datasource
     */
    @Override
    protected DataSource<Brand> getParentDataSource() {
        // Returns a new source on every call instead of caching one.
        return new RestaurantDataSource(getActivity());
    }

    /**
     * Load Branches of the Food Premises
     *
     * @param position
     */
    @Override
    protected void lazyLoadChildren(final int position) {
        final ListExpandableHeaderItem headerItem = getHeaderItem(position);
        // The loaded flag makes this a one-time load per header. Once a header is loaded, this
        // method neither fetches nor expands it again.
        if (!headerItem.areChildrenLoaded()) {
            final String restaurantFacilitySurrogateId = headerItem.getModel().getSurrogateId();
            // The cast relies on initDataSource having set a BranchDataSource.
            List<Model> branches = ((BranchDataSource) getChildDataSource())
                    .fetchBranchesByRestaurant(restaurantFacilitySurrogateId);
            if (!branches.isEmpty()) {
                // The exclusion text is read from the first branch's restaurant, so the list must
                // have at least one branch, which the check above ensures.
                final String excluded = ((Branch) branches.get(0)).getRestaurant().getExcluded();
                // An empty value and the literal text "null" both count as having no exclusion.
                // For example, "Beef" adds a row named "Beef" at index 0, while "null" adds
                // nothing.
                if (!TextUtils.isEmpty(excluded) && !excluded.equals("null")) {
                    // Id -1 marks this row as an exclusion notice rather than a real branch.
                    final Branch branch = new Branch.Builder().id(-1L).name(excluded).build();
                    branches.add(0, branch);
                }
            }
            loadChildren(headerItem, branches);
            // Expands only after the children are attached, so the header opens onto the loaded
            // rows.
            getAdapter().expand(position);
        }
    }

    /**
     * @param branch Perform action on given branch
     */
    private void showBottomSheet(final Branch branch) {
        // Menu position 0 posts the branch on the event bus, and position 1 dials the branch. Any
        // other position does nothing.
        new BottomSheet.Builder(requireContext())
                .setMenu(R.menu.bottom_sheet, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            getEventBus().post(branch);
                            break;
                        case 1:
                            // A null or empty number makes the call action do nothing.
                            if (!TextUtils.isEmpty(branch.getPhoneNumber()))
                                AppController.getInstance().callIntent(branch.getPhoneNumber());
                            break;
                    }
                })
                .setContentType(1)
                .show();
    }

    /**
     * @param listItem Subscribed subItem on click event listener
     */
    @Override
    protected void onChildItemSelected(final ListExpandableSubItem listItem) {
        final Branch branch = (Branch) listItem.getModel();
        // Comparing against -1 keeps the exclusion row added in lazyLoadChildren from opening a
        // sheet.
        if (branch.getId() != -1) showBottomSheet(branch);
    }
}
