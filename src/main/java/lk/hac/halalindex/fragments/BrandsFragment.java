/*
 * Lists brands as headers, with the categories linked to each brand fetched on the first tap of
 * that brand and then expanded. A brand with excluded-products text gets an extra warning row,
 * with id -1, ahead of its categories, and taps on that row are not forwarded.
 */
package lk.hac.halalindex.fragments;

import android.text.TextUtils;

import java.util.List;

import lk.hac.halalindex.adapters.models.ListExpandableHeaderItem;
import lk.hac.halalindex.adapters.models.ListExpandableSubItem;
import lk.hac.halalindex.db.datasource.BrandDataSource;
import lk.hac.halalindex.db.datasource.CategoryDataSource;
import lk.hac.halalindex.db.datasource.DataSource;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Category;
import lk.hac.halalindex.db.entities.Model;

public class BrandsFragment extends AbstractExpandableListFragment<Brand, Category> {

    @Override
    public void initDataSource() {

        // Keeps one category source for the fragment, reopening it if closed instead of creating
        // another.
        if (getChildDataSource() == null) {
            setChildDataSource(new CategoryDataSource(getActivity()));
        } else if (!getChildDataSource().isOpen()) {
            getChildDataSource().open();
        }
    }

    @Override
    protected DataSource<Brand> getParentDataSource() {
        return new BrandDataSource(getContext());
    }

    @Override
    protected void lazyLoadChildren(int position) {

        ListExpandableHeaderItem headerItem = getHeaderItem(position);
        // Without this guard a second tap would fetch and add the same categories again.
        if (!headerItem.areChildrenLoaded()) {

            String brandId = headerItem.getModel().getSurrogateId();

            // The cast holds because initDataSource installs only a CategoryDataSource.
            List<Model> categories = ((CategoryDataSource) getChildDataSource()).fetchCategoriesByBrand(brandId);

            loadChildren(headerItem, categories);
            getAdapter().expand(position);
        }

    }

    @Override
    protected void loadChildren(ListExpandableHeaderItem header, List<Model> children) {

        Brand brand = ((Brand) header.getModel());

        // The warning row lands first because it is added before super appends the categories.
        if (!TextUtils.isEmpty(brand.getExcluded())) {
            // id -1 marks the non-selectable excluded-products entry
            Brand excludedBrand = new Brand(-1L, brand.getExcluded());
            ListExpandableSubItem warningSubItem = new ListExpandableSubItem(excludedBrand, false);
            warningSubItem.setHeader(header);
            header.addSubItem(warningSubItem);
        }
        super.loadChildren(header, children);
    }

    @Override
    protected void onChildItemSelected(ListExpandableSubItem listExpandableSubItem) {

        // Drops the warning row by its -1 id, so tapping it posts nothing.
        if (listExpandableSubItem.getModel().getId() != -1L) {
            super.onChildItemSelected(listExpandableSubItem);
        }
    }
}
