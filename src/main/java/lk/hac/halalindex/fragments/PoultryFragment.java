package lk.hac.halalindex.fragments;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.adapters.models.ListExpandableHeaderItem;
import lk.hac.halalindex.common.CommonConstants;
import lk.hac.halalindex.db.datasource.BrandDataSource;
import lk.hac.halalindex.db.entities.Model;

/**
 * Lists the brands certified under Poultry. Only the headers differ from BrandsFragment: the
 * categories of a brand are its children, and a picked category opens that brand's products in it.
 */
public class PoultryFragment extends BrandsFragment {

    /**
     * Headers are the brands linked to the Poultry category, with their logo and excluded text.
     */
    @Override
    protected List<ListExpandableHeaderItem> loadParentItems() {
        BrandDataSource dataSource = (BrandDataSource) getParentDataSource();
        List<Model> poultryBrands = dataSource.fetchBrandsForCategory(String.valueOf(CommonConstants.POULTRY_SURROGATE_ID));
        dataSource.close();

        List<ListExpandableHeaderItem> headerItems = new ArrayList<>();
        for (Model brand : poultryBrands) {
            headerItems.add(new ListExpandableHeaderItem(brand));
        }
        return headerItems;
    }
}
