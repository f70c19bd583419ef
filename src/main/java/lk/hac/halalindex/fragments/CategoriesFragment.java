/*
 * Mirrors the brands list with the roles swapped: categories are headers, and the brands in each
 * category are fetched on its first tap and then expanded. One brand data source is kept for all
 * taps, reopened if it was closed.
 */
package lk.hac.halalindex.fragments;

import java.util.List;

import lk.hac.halalindex.adapters.models.ListExpandableHeaderItem;
import lk.hac.halalindex.db.datasource.BrandDataSource;
import lk.hac.halalindex.db.datasource.CategoryDataSource;
import lk.hac.halalindex.db.datasource.DataSource;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Category;
import lk.hac.halalindex.db.entities.Model;

public class CategoriesFragment extends AbstractExpandableListFragment<Category, Brand> {


    @Override
    public void initDataSource() {

        if (getChildDataSource() == null) {
            setChildDataSource(new BrandDataSource(getActivity()));
        } else if (!getChildDataSource().isOpen()) {
            getChildDataSource().open();
        }
    }

    @Override
    protected DataSource<Category> getParentDataSource() {
        return new CategoryDataSource(getContext());
    }

    @Override
    protected void lazyLoadChildren(int position) {

        ListExpandableHeaderItem headerItem = getHeaderItem(position);
        // Guards against adding the same brands twice when a category is tapped again.
        if (!headerItem.areChildrenLoaded()) {

            String categoryId = headerItem.getModel().getSurrogateId();

            // The cast holds because initDataSource installs only a BrandDataSource.
            List<Model> brands = ((BrandDataSource) getChildDataSource()).fetchBrandsForCategory(categoryId);
            loadChildren(headerItem, brands);
            getAdapter().expand(position);
        }

    }

}
