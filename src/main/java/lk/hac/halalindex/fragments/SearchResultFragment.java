/*
 * Shows search results for one picked selection, and lets the user drill from categories to brands
 * to products or list a food premise's branches. A PickedSelection taken from the arguments holds
 * the result type, the surrogate id and the categorization name. loadSearchResults switches on the
 * type to fill the single SearchResultsAdapter. onItemClick rewrites that type as the user drills,
 * so later loads, row icons and drill-down checks all follow the new state. Each load helper opens
 * its own data source and closes it at once, while the product and branch sources serve clicks
 * until onDestroy.
 */
package lk.hac.halalindex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.MainActivity;
import lk.hac.halalindex.R;
import lk.hac.halalindex.android.customwidget.IndexableListView;
import lk.hac.halalindex.db.datasource.BranchDataSource;
import lk.hac.halalindex.db.datasource.BrandDataSource;
import lk.hac.halalindex.db.datasource.CategoryDataSource;
import lk.hac.halalindex.db.datasource.ProductDataSource;
import lk.hac.halalindex.db.entities.Branch;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.db.entities.Product;
import lk.hac.halalindex.db.entities.wrappers.PickedSelection;
import lk.hac.halalindex.utils.StringMatcher;
import lk.hac.halalindex.utils.ValueConverters;

import org.greenrobot.eventbus.EventBus;
import org.michaelbel.bottomsheet.BottomSheet;

/**
 * A Maintainer to display search results for a particular categorizationFor type ie. Poultry or
 * Meats. Results are displayed with Product Names or Brands or Food Premises.
 *
 * @see Brand, @see Product, @see Branch
 * @see BrandDataSource, @see ProductDataSource, @see BranchDataSource
 */
public class SearchResultFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The argument key under which the caller stores the PickedSelection. onCreateView expects
     * arguments to be present and to hold a value under this key.
     */
    public static final String SEARCH_RESULT = "search_result_dto";
    /**
     * The four result-type labels are compared exactly against the selection's result type, except
     * RESTAURANTS in getView, which ignores case. A type matching none of them makes
     * loadSearchResults and extractIconForCategorization throw.
     */
    private static final String BRANDS = "Brands";
    private static final String CATEGORIES = "Categories";
    private static final String PRODUCTS = "Products";
    private static final String RESTAURANTS = "Restaurants";
    /**
     * Compared ignoring case with the categorization name. A Poultry selection turns drill-down
     * off, whatever the result type.
     */
    private static final String POULTRY = "Poultry";
    private EventBus eventBus = EventBus.getDefault();
    private ProductDataSource productDataSource;
    private BranchDataSource branchDataSource;
    /**
     * Built in onCreateView and shown only when a restaurant row is tapped.
     */
    private BottomSheet bottomSheet;
    private SearchResultsAdapter mAdapter;
    /**
     * Chosen from the header type in onCreateView. goBackOnList reads it to decide which result
     * type to restore.
     */
    private int mDrawableResourceId;
    /**
     * Shared mutable state: onItemClick and goBackOnList rewrite its result type and
     * categorization name, and the adapter reads it every time it draws a row.
     */
    private PickedSelection pickedSelection;
    /**
     * Set just before the bottom sheet is shown, so the sheet's handler acts on the row that was
     * tapped last.
     */
    private Branch selectedBranch;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager)
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard still open on this fragment's window.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // These two sources serve item clicks and stay open until onDestroy closes them; a view
        // recreated from the back stack keeps them. The load helpers below open their own
        // short-lived sources instead.
        if (productDataSource == null) productDataSource = new ProductDataSource(getActivity());
        // Each source is created only when its field is null, so a view rebuilt for the same
        // instance reuses the open sources.
        if (branchDataSource == null) branchDataSource = new BranchDataSource(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the two sources opened in onActivityCreated, so clicks cannot use them after this
        // point.
        productDataSource.close();
        branchDataSource.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_searchresult, container, false);
        ((MainActivity) getActivity()).setHasDrillDown(true);
        TextView categorizationTypeView = rootView.findViewById(R.id.textview_searchedCategorizationType);
        TextView categorizationNameView = rootView.findViewById(R.id.textview_searchedCategorizationName);
        TextView excludedTextView = rootView.findViewById(R.id.textview_searchedExclusions);
        NetworkImageView logoImage = rootView.findViewById(R.id.imageview_searchedCategorizationIcon);

        //Extract data from the fragment arguments.
        Bundle data = getArguments();
        // Throws NullPointerException if the fragment was given no arguments.
        pickedSelection = (PickedSelection) data.getSerializable(SEARCH_RESULT);
        String pickedResultType = pickedSelection.getResultType();

        // Only brand and restaurant selections show exclusion text and try a remote logo. Other
        // types show only the default icon.
        if (BRANDS.equals(pickedResultType) || RESTAURANTS.equals(pickedResultType)) {
            Brand brand = loadBrandBySurrogateId(pickedSelection.getSurrogateId());
            excludedTextView.setVisibility(View.VISIBLE);
            excludedTextView.setText(brand.getExcluded());
            if (!TextUtils.isEmpty(brand.getLogoPath()))
                logoImage.setImageUrl(brand.getLogoPath(), AppController.getInstance().getImageLoader());
        }
        // The header shows the level the results were reached from. For example, result type
        // Brands gives a Categories header, and Categories or Products give a Brands header.
        String categorizationType = extractIconForCategorization();
        mDrawableResourceId = ValueConverters.fromDiscriminatorToDrawables(categorizationType);
        categorizationTypeView.setText(categorizationType);
        categorizationNameView.setText(pickedSelection.getCategorizationFor());
        // The drawable is only a fallback. A logo URL set above replaces it once the image loads.
        logoImage.setDefaultImageResId(mDrawableResourceId);

        IndexableListView resultsListView = rootView.findViewById(R.id.listview_searchresults);
        TextView emptyView = rootView.findViewById(R.id.empty_view);
        // The list switches to this empty view whenever the adapter has no rows.
        resultsListView.setEmptyView(emptyView);
        mAdapter = new SearchResultsAdapter();
        // Fills the adapter before it is attached, so the first draw already has the results.
        loadSearchResults();
        resultsListView.setAdapter(mAdapter);
        resultsListView.setFastScrollEnabled(true);
        // Prepare the bottom sheet used for restaurant branches
        initializeBottomSheetForRestaurantChildren();
        resultsListView.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Changes previously used brands to categories in back navigation
     */
    public void goBackOnList() {
        // Swaps the result type based on the icon chosen in onCreateView: the brand icon restores
        // Categories and the category icon restores Brands, and any other icon keeps the current
        // type. The reload then uses the selection's surrogate id, which drilling never changes.
        if (this.mDrawableResourceId == R.mipmap.ic_dash_brand) {
            pickedSelection.setResultType(CATEGORIES);
        } else if (this.mDrawableResourceId == R.mipmap.ic_dash_category) {
            pickedSelection.setResultType(BRANDS);
        }
        loadSearchResults();
    }

    /**
     * Drills down into the selected item based on the current result type eg: categories,
     * brands, restaurants, products, etc
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drill-down applies only to Brands or Categories results outside Poultry. Otherwise only
        // restaurant rows react to taps.
        if (hasDrillDown()) {
            // Rows are read back through the list's adapter, which is mAdapter, so every item is a
            // Model.
            String nextSurrogateIdToDropDown = ((Model) parent
                    .getAdapter()
                    .getItem(position))
                    .getSurrogateId();
            // The selection's own id is passed as the second key, next to the tapped item's id, to
            // each product query below.
            String prevSurrogateIdToDropDown = pickedSelection.getSurrogateId();
            String selectedItemName = ((Model) parent.getAdapter().getItem(position)).getName();
            // With result type Brands the rows came from loadCategoriesForBrands, so the tapped id
            // is a category and the selection id is a brand.
            if (pickedSelection.getResultType().equals(BRANDS)) {
                List<Model> products = productDataSource.fetchProductsForCategory(
                        nextSurrogateIdToDropDown,
                        prevSurrogateIdToDropDown
                );
                pickedSelection.setResultType(PRODUCTS);
                mAdapter.addAll(products);
            } else if (pickedSelection.getResultType().equals(CATEGORIES)) {
                // With result type Categories, child categories, or the brands of an all-digit id,
                // are tried first, and the type stays Categories. Only when neither applies is the
                // tapped id used as a brand and its products listed.
                if (!loadCategoryChildren(nextSurrogateIdToDropDown)) {
                    List<Model> products = productDataSource.fetchProductsForBrand(
                            nextSurrogateIdToDropDown,
                            prevSurrogateIdToDropDown
                    );
                    pickedSelection.setResultType(PRODUCTS);
                    mAdapter.addAll(products);
                }
            }

            // If a query leaves no rows, a single synthetic product stands in, named from the
            // tapped item and the categorization name.
            if (mAdapter.isEmpty()) {
                // There will be always one product if we are blindly matching with categorizationFor
                Product product = new Product();
                product.setName(assembleProductName(selectedItemName, pickedSelection.getCategorizationFor()));
                pickedSelection.setResultType(PRODUCTS);
                // add clears the list first, so this row becomes the only result.
                mAdapter.add(product);
            }
            // Defer a drill down event to MainActivity
            ((MainActivity) getActivity()).setSearchListDrillDown(true);
        } else if (RESTAURANTS.equals(pickedSelection.getResultType())) {
            // The row id comes from getItemId, that is the model's id, which is then used to look
            // up the full branch.
            selectedBranch = branchDataSource.findOne(id);
            // The sheet is built once per view, and its handler reads selectedBranch when a menu
            // item is picked.
            bottomSheet.show();
        }
    }

    /**
     * Load results from previous result type
     */
    private void loadSearchResults() {
        // Each result type picks one helper keyed by the selection's surrogate id, and every
        // helper replaces the adapter's contents.
        switch (pickedSelection.getResultType()) {
            case BRANDS:
                loadCategoriesForBrands(pickedSelection.getSurrogateId());
                break;
            case CATEGORIES:
                loadCategoryChildren(pickedSelection.getSurrogateId());
                break;
            case PRODUCTS:
                // The surrogate id must parse as a long here, or Long.valueOf throws
                // NumberFormatException.
                loadBrandsForProducts(pickedSelection.getSurrogateId());
                break;
            case RESTAURANTS:
                loadBranchesForFoodPremises(pickedSelection.getSurrogateId());
                break;
            default:
                throw new IllegalStateException("Cannot fetch search results for [" +
                        pickedSelection.getResultType() + "]");
        }
    }

    /**
     * Determines a item is downward drillable
     */
    private boolean hasDrillDown() {
        final String resultType = pickedSelection.getResultType();
        final boolean prevIsBrands = resultType.equals(BRANDS);
        final boolean prevIsCategories = resultType.equals(CATEGORIES);
        final boolean isPreviouslyPickedIsPoultry =
                POULTRY.equalsIgnoreCase(pickedSelection.getCategorizationFor());
        // For example, Brands with "Meats" gives true, Categories with "poultry" gives false, and
        // Products or Restaurants give false whatever the name.
        return (prevIsBrands || prevIsCategories) && !isPreviouslyPickedIsPoultry;
    }

    /**
     * Concatenation of Product name with previous search key eg: product and brand
     *
     * @param itemName     product name
     * @param searchedName previous search term
     * @return concatenated name
     */
    private String assembleProductName(String itemName, String searchedName) {
        // contains is case-sensitive. ("Chicken Sausage", "Chicken") stays unchanged, while
        // ("Sausage", "Chicken") becomes "Sausage Chicken".
        return itemName.contains(searchedName) ? itemName : itemName + " " + searchedName;
    }

    /**
     * Fetch Branches data for Food Premises
     *
     * @param surrogateId current selected brands or categories for the item
     */
    private void loadBranchesForFoodPremises(String surrogateId) {
        // A short-lived source that is closed as soon as its query has filled the adapter.
        BranchDataSource dataSource = new BranchDataSource(getActivity());
        mAdapter.addAll(dataSource.fetchBranchesByRestaurant(surrogateId));
        dataSource.close();
    }

    /**
     * Fetch Brand for products
     *
     * @param surrogateId current selected brands or categories for the item
     */
    private void loadBrandsForProducts(String surrogateId) {
        // Like the other load helpers, this opens its own source and closes it after a single
        // query.
        ProductDataSource dataSource = new ProductDataSource(getActivity());
        mAdapter.addAll(dataSource.fetchBrandsForProduct(Long.valueOf(surrogateId)));
        dataSource.close();
    }

    /**
     * Fetch Categories for brands
     *
     * @param surrogateId current selected brands or categories for the item
     */
    private void loadCategoriesForBrands(String surrogateId) {
        CategoryDataSource dataSource = new CategoryDataSource(getActivity());
        mAdapter.addAll(dataSource.fetchCategoriesByBrand(surrogateId));
        dataSource.close();
    }

    /**
     * Fetch Brand details by surrogateId
     *
     * @param surrogateId current selected brands or categories for the item
     */
    private Brand loadBrandBySurrogateId(String surrogateId) {
        // Opens a source just for this lookup and closes it before returning the brand.
        BrandDataSource dataSource = new BrandDataSource(getActivity());
        Brand brand = dataSource.findBySurrogateId(surrogateId);
        dataSource.close();
        return brand;
    }

    /**
     * Fills the adapter and returns true when the id has child categories, or when the id is all
     * digits and its brands are listed instead. Returns false, leaving the adapter untouched, in
     * every other case, so the caller can fall back to products.
     */
    private boolean loadCategoryChildren(String surrogateId) {
        CategoryDataSource dataSource = new CategoryDataSource(getContext());
        List<Model> categories = dataSource.fetchChildCategories(surrogateId);
        dataSource.close();
        if (!categories.isEmpty()) {
            mAdapter.addAll(categories);
            return true;
        } else if (isCategory(surrogateId)) {
            // Searched among the rows still on screen, before addAll replaces them, so the tapped
            // category's name becomes the new categorization name. The result is null when the id
            // is not among the current rows, for example on the first load.
            Model category = mAdapter.getItemBySurrogateId(surrogateId);
            if (category != null)
                pickedSelection.setCategorizationFor(category.getName());
            BrandDataSource brandDataSource = new BrandDataSource(getActivity());
            mAdapter.addAll(brandDataSource.fetchBrandsForCategory(surrogateId));
            brandDataSource.close();
            return true;
        }
        return false;
    }

    private boolean isCategory(String surrogateId) {
        // Any id made only of digits counts as a category, for example "42", while "B42" does not.
        return TextUtils.isDigitsOnly(surrogateId);
    }

    /**
     * Custom Menu for restaurant child browsing. Action available are Call and Locate.
     */
    private void initializeBottomSheetForRestaurantChildren() {
        // Created but not shown yet. onItemClick shows it after setting selectedBranch.
        bottomSheet = new BottomSheet.Builder(getActivity())
                .setMenu(R.menu.bottom_sheet, (dialog, which) -> {
                    // Position 0 posts the last tapped branch on the event bus. Position 1 calls
                    // that branch, but only if it has a number.
                    if (which == 0) {
                        eventBus.post(selectedBranch);
                    } else if (which == 1) {
                        if (!TextUtils.isEmpty(selectedBranch.getPhoneNumber()))
                            AppController.getInstance()
                                    .callIntent(selectedBranch.getPhoneNumber());
                    }
                })
                .setContentType(2)
                .create();
    }


    /**
     * Custom Adapter that performs search sorting and binding of data values
     */
    private class SearchResultsAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Replaced as a whole by add and addAll, never appended to.
         */
        private List<Model> mSearchResults = new ArrayList<Model>();
        /**
         * The section letters joined into one string. getSections rebuilds it and
         * getPositionForSection indexes into it.
         */
        private String mSections;

        @Override
        public int getCount() {
            return mSearchResults.size();
        }

        @Override
        public Model getItem(int position) {
            return mSearchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the model's database id, which onItemClick uses for the branch lookup.
            return getItem(position).getId();
        }

        /**
         * A linear scan that skips rows with null surrogate ids and returns null when nothing
         * matches.
         */
        Model getItemBySurrogateId(String surrogateId) {
            for (Model result : mSearchResults) {
                if (result.getSurrogateId() != null && result.getSurrogateId().equals(surrogateId))
                    return result;
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder hold;

            // Reuses recycled row views, and the holder saves repeating findViewById on each one.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.row_simplelist, null);
                hold = new ViewHolder();
                hold.resultText = convertView.findViewById(R.id.tvListItem);
                hold.resultTypeIcon = convertView.findViewById(R.id.imageView_resultTypeIcon);
                hold.drillDownIcon = convertView.findViewById(R.id.imageView_childAction);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }

            // The icon depends on the current result type, not on the item. Only Products and
            // Restaurants set a default icon here.
            if (PRODUCTS.equals(pickedSelection.getResultType())) {
                hold.resultTypeIcon.setDefaultImageResId(R.mipmap.ic_product);
            } else if (RESTAURANTS.equalsIgnoreCase(pickedSelection.getResultType())) {
                hold.resultTypeIcon.setDefaultImageResId(R.mipmap.ic_restaurant);
            }
            hold.resultText.setText(getItem(position).getName());
            // Every row shows either the drill-down arrow or the type icon, never both, and
            // hasDrillDown decides this for the whole list.
            if (hasDrillDown()) {
                hold.drillDownIcon.setVisibility(View.VISIBLE);
                hold.resultTypeIcon.setVisibility(View.GONE);
            } else {
                hold.drillDownIcon.setVisibility(View.GONE);
                hold.resultTypeIcon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Clears first, so this replaces the list with a single item.
         */
        void add(Model item) {
            mSearchResults.clear();
            mSearchResults.add(item);
            notifyDataSetChanged();
        }

        void addAll(List<Model> items) {
            mSearchResults.clear();
            mSearchResults.addAll(items);
            notifyDataSetChanged();
        }

        void clear() {
            mSearchResults.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getPositionForSection(int section) {
            // Starts at the requested section and moves back through earlier sections until some
            // row's first character matches. Section 0 matches rows that start with a digit, and 0
            // is returned if nothing matches. mSections has to have been filled by getSections
            // first.
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    String item = getItem(j).getName();
                    if (i == 0) {//Numeric values
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(item.charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(item.charAt(0)), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int i) {
            return 0;
        }

        @Override
        public String[] getSections() {
            // A letter is added each time the first character differs from the previous row's, so
            // the order matters: names starting A, A, B, A give sections A, B, A.
            List<String> sections = new ArrayList<String>();
            String lastVal = null;
            for (Model result : mSearchResults) {
                String c = String.valueOf(result.getName().charAt(0));
                if (lastVal == null || !lastVal.equals(c)) {
                    sections.add(c);
                    lastVal = c;
                }
            }
            String[] sectionText = new String[sections.size()];
            sectionText = sections.toArray(sectionText);
            // Arrays.toString gives "[A, B, A]". Removing commas, brackets and spaces leaves
            // "ABA", which getPositionForSection indexes by section number.
            mSections = Arrays.toString(sectionText).replace(",", "");
            mSections = mSections.replace("[", "");
            mSections = mSections.replace("]", "").replace(" ", "");
            mSections = mSections.trim();
            return sectionText;
        }

    }

    /**
     * View Holder to hold search item instances
     */
    private static class ViewHolder {
        TextView resultText;
        NetworkImageView resultTypeIcon;
        ImageView drillDownIcon;
    }

    /**
     * Maps the result type to the header label: Categories and Products both give Brands, Brands
     * gives Categories, Restaurants stays Restaurants, and any other type throws.
     */
    private String extractIconForCategorization() {
        String categorizationType;
        switch (pickedSelection.getResultType()) {
            case CATEGORIES:
                categorizationType = BRANDS;
                break;
            case PRODUCTS:
                categorizationType = BRANDS;
                break;
            case BRANDS:
                categorizationType = CATEGORIES;
                break;
            case RESTAURANTS:
                categorizationType = RESTAURANTS;
                break;
            default:
                throw new IllegalStateException("Invalid Search result type [" +
                        pickedSelection.getResultType() + "] found");
        }
        return categorizationType;
    }
}
