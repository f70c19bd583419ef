/*
 * Hosts the app's main screen: one container whose fragment is swapped as the user picks dashboard
 * tiles, More list items, search suggestions, expanded list children or branches. Event bus
 * subscriptions, active between onStart and onStop, receive list selections, branches and location
 * Status errors and turn them into fragment transactions. Two flags, hasDrillDown and
 * isSearchListDrillDown, set through public setters, steer onBackPressed between finishing,
 * returning home, stepping back inside a search result list or using the inherited back handling.
 * Stored upgrade or generic messages are shown on resume and whenever a "gcm_push" broadcast
 * arrives. A database sync runs at start when the launching intent asks for it, or from the menu.
 */
package lk.hac.halalindex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;

import java.util.List;

import lk.hac.halalindex.adapters.models.ListExpandableHeaderItem;
import lk.hac.halalindex.adapters.models.ListExpandableSubItem;
import lk.hac.halalindex.db.datasource.ProductDataSource;
import lk.hac.halalindex.db.entities.Branch;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.db.entities.wrappers.PickedSelection;
import lk.hac.halalindex.db.sync.DatabaseSync;
import lk.hac.halalindex.fragments.BrandsFragment;
import lk.hac.halalindex.fragments.CategoriesFragment;
import lk.hac.halalindex.fragments.DashboardFragment;
import lk.hac.halalindex.fragments.HACNearMeFragment;
import lk.hac.halalindex.fragments.HomeFragment;
import lk.hac.halalindex.fragments.MapsFragment;
import lk.hac.halalindex.fragments.MoreFragment;
import lk.hac.halalindex.fragments.PoultryFragment;
import lk.hac.halalindex.fragments.ProductsFragment;
import lk.hac.halalindex.fragments.RestaurantsFragment;
import lk.hac.halalindex.fragments.SearchResultFragment;
import lk.hac.halalindex.fragments.WebViewFragment;
import lk.hac.halalindex.utils.AppPreferences;
import lk.hac.halalindex.utils.DialogUtils;
import lk.hac.halalindex.utils.MainShowCaseViewManager;
import lk.hac.halalindex.utils.NotificationUtil;
import lk.hac.halalindex.utils.ValueConverters;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbstractI18SupportToolbarActivity implements DashboardFragment.NavigatorCallback, MoreFragment.OnListFragmentInteractionListener {

    public static final String KEY_PICKED_RESTAURANT = "key_picked_restaurant";
    /**
     * Boolean intent extra checked in onCreate; when true, a database sync starts right after the
     * home fragment is shown.
     */
    public static final String KEY_SYNC_DATABASE = "sync_database";
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult to toast the
     * outcome of the location settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 5005;
    private final AppPreferences prefsUtil = AppController.getInstance().getAppPreferences();
    private CharSequence mTitle;
    /**
     * True while a fragment added with history is showing. onBackPressed uses it to fall back to
     * the inherited back handling instead of going home or finishing. navigate resets it to false.
     */
    private boolean hasDrillDown = false;
    /**
     * True while a search result fragment shows a nested list. The next back press clears it and
     * lets that fragment step back itself.
     */
    private boolean isSearchListDrillDown;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Set when an item from the More list is chosen and cleared by dashboard navigation. While
     * set, showHomeFragment opens the home fragment on its MORE tab, so going home from a More
     * page lands back there.
     */
    private boolean fromMore = false;


    public void setHasDrillDown(boolean hasDrillDown) {
        this.hasDrillDown = hasDrillDown;
    }

    public void setSearchListDrillDown(boolean searchListDrillDown) {
        isSearchListDrillDown = searchListDrillDown;
    }

    @Override
    public Toolbar getToolbar() {
        return super.getToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the @Subscribe methods only receive
        // events while the activity is started.
        eventBus.register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added to the window, which is
        // why this comes ahead of everything else.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        provideLayoutResource(R.layout.activity_main);
        setTitle(R.string.app_name);

        super.onCreate(savedInstanceState);

        // The home fragment is placed before any sync starts, because showBadgeForHighlights looks
        // for it when a sync succeeds.
        showHomeFragment();

        if (getIntent().getBooleanExtra(KEY_SYNC_DATABASE, false)) {
            performDatabaseSync();
        }
        // First use. Show the tutorial
        if (!prefsUtil.isTourCompleted()) {
            new MainShowCaseViewManager(this);
        }

        DialogUtils.showWhatsNew(this);
    }

    /**
     * Detaches every current fragment, titles the toolbar with the home label and puts a fresh
     * HomeFragment in the container. When fromMore is set, the fragment gets a SELECTED_TAB
     * argument of MORE.
     */
    private void showHomeFragment() {
        detachExistingSupportFragment();
        onSectionAttached(getString(R.string.navigation_home));
        HomeFragment homeFragment = new HomeFragment();
        if (fromMore) {
            Bundle homeBundle = new Bundle();
            homeBundle.putInt(HomeFragment.SELECTED_TAB, HomeFragment.MORE);
            homeFragment.setArguments(homeBundle);
        }
        beginTransactionForFragment(homeFragment);
    }

    private void onSectionAttached(String title) {
        mTitle = title;
        getToolbar().setTitle(mTitle);
    }

    /**
     * Any broadcast with action "gcm_push" re-runs showPushNotificationMessage, so a message
     * stored while the screen is visible is shown at once.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPushNotificationMessage();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mMessageReceiver, new IntentFilter("gcm_push"));
        // The stored message is also checked directly here, to show anything saved while the
        // activity was not in the foreground.
        showPushNotificationMessage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mMessageReceiver);
        eventBus.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back order: with no drill-down, finish if the home fragment is visible, else go home.
        // With a search list drill-down, let SearchResultFragment step back within its list and
        // stop. Otherwise detach fragments, run the inherited back handling and clear
        // hasDrillDown.
        if (!hasDrillDown) {
            HomeFragment fragment = getFragment(HomeFragment.class);
            if (fragment != null && fragment.isVisible()) {
                finish();
            } else {
                showHomeFragment();
            }
        } else {
            if (isSearchListDrillDown) {
                isSearchListDrillDown = false;
                // Looked up by its simple class name as the tag, through getFragment.
                SearchResultFragment sr = getFragment(SearchResultFragment.class);
                sr.goBackOnList();
                return;
            }
            detachExistingSupportFragment();
            super.onBackPressed();
            hasDrillDown = false;
        }
    }

    @Subscribe
    public void onChildSelected(ListExpandableSubItem subItem) {
        ProductsFragment products = new ProductsFragment();
        Bundle extras = new Bundle();
        // getHeader must return a ListExpandableHeaderItem, or this cast throws
        // ClassCastException.
        ListExpandableHeaderItem headerItem = (ListExpandableHeaderItem) subItem.getHeader();
        Model childModel = subItem.getModel();
        extras.putString("list_for", childModel.toString());
        extras.putString("id_key", childModel.getSurrogateId());
        extras.putString("name_key", childModel.getName());
        extras.putString("surrogate_id", headerItem.getModel().getSurrogateId());
        extras.putString("group_name", headerItem.getModel().getName());
        if (headerItem.getModel() instanceof Brand) {
            Brand brandHeader = (Brand) headerItem.getModel();
            extras.putString("exclusions", brandHeader.getExcluded());
            extras.putString("brand_logo_path", brandHeader.getLogoPath());
        } else if (childModel instanceof Brand) {
            Brand brandChild = (Brand) childModel;
            extras.putString("exclusions", brandChild.getExcluded());
            extras.putString("brand_logo_path", brandChild.getLogoPath());
        }
        products.setArguments(extras);
        setTitle(getString(R.string.app_name));
        beginTransactionForFragmentWithHistory(products);
    }

    /**
     * Opens SearchResultFragment for the picked suggestion, passing the PickedSelection as the
     * serializable "search_result_dto" argument. It also enables up navigation, sets the search
     * results title and adds a back-stack entry.
     */
    private void onSearchResultSelected(PickedSelection pickedSelection) {
        Fragment searchResultFragment = new SearchResultFragment();
        showUpNavigation();
        onSectionAttached(getString(R.string.search_results));
        Bundle searchArgs = new Bundle();
        searchArgs.putSerializable("search_result_dto", pickedSelection);
        searchResultFragment.setArguments(searchArgs);
        beginTransactionForFragmentWithHistory(searchResultFragment);
    }

    @Subscribe
    public void onBranchSelected(Branch branch) {
        MapsFragment locateOnMap = new MapsFragment();
        Bundle mapSerializableData = new Bundle();
        mapSerializableData.putSerializable("branch", branch);
        locateOnMap.setArguments(mapSerializableData);
        beginTransactionForFragmentWithHistory(locateOnMap);
    }

    /**
     * Reapplies the last section title stored in mTitle. onCreateOptionsMenu calls this each time
     * the menu is built.
     */
    public void restoreActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        restoreActionBar();
        initializeSearchView(menu);

        // Until the tour is completed, the sync and settings items are always shown as toolbar
        // actions instead of possibly sitting in the overflow menu.
        if (!prefsUtil.isTourCompleted()) {
            MenuItem sync = menu.findItem(R.id.action_sync);
            sync.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            MenuItem settings = menu.findItem(R.id.action_settings);
            settings.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    /**
     * Wires the search box to ProductsCursorAdapter. Typed text is queried in the background, a
     * tapped suggestion opens the search result screen, and a search with no suggestions gives a
     * toast.
     */
    private void initializeSearchView(Menu menu) {
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        autoComplete.setDropDownAnchor(R.id.action_search);
        // Suggestions are queried only once two characters are typed: "ch" triggers a query, "c"
        // does not.
        autoComplete.setThreshold(2);
        autoComplete.setDropDownBackgroundResource(R.color.white_opaque);
        // The adapter starts without a cursor. CursorAdapter's filter calls
        // runQueryOnBackgroundThread as the text changes and swaps in the returned cursor.
        ProductsCursorAdapter adapter = new ProductsCursorAdapter(this, null, true);
        autoComplete.setAdapter(adapter);
        autoComplete.setOnItemClickListener((parent, view, position, id) -> {
            ProductsCursorAdapter suggestionAdapter = (ProductsCursorAdapter) parent.getAdapter();
            Cursor cursor = suggestionAdapter.getCursor();

            // The DISCRIMINATOR, name and surrogate_id columns of the chosen suggestion become the
            // PickedSelection for the search result screen.
            String discriminator = cursor.getString(cursor.getColumnIndex("DISCRIMINATOR"));
            String categorization = cursor.getString(cursor.getColumnIndex("name"));
            String surrogateId = cursor.getString(cursor.getColumnIndex("surrogate_id"));

            PickedSelection dto = new PickedSelection.Builder()
                    .withResultType(discriminator)
                    .withSurrogateId(surrogateId)
                    .withCategorizationFor(categorization)
                    .build();
            onSearchResultSelected(dto);
        });

        autoComplete.setOnEditorActionListener((v, actionId, event) -> {
            // Pressing search while the adapter holds no rows shows a "no results" toast with the
            // typed text. Returning false keeps the default editor action handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && adapter.getCount() == 0) {
                String toastText = getString(R.string.no_results_for_search_term, v.getText().toString());
                Toast.makeText(MainActivity.this, toastText, Toast.LENGTH_SHORT).show();
            }
            return false;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items still fall through to super.onOptionsItemSelected, and its return value is
        // passed back.
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.action_sync:
                performDatabaseSync();
                break;
            // The toolbar up arrow behaves exactly like the back button, including the drill-down
            // logic.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onLocationError(Status status) {
        try {
            // Open the Dialog which asks the user to switch on GPS.
            status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the location dialog request is handled; OK and cancelled results each give a toast,
        // and any other code is ignored.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Toast.makeText(this, getString(R.string.toast_location_enabled_success), Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(this, getString(R.string.toast_enable_location_services), Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }

    @Override
    public void navigate(DashboardFragment.DashboardItem item) {
        String title = getString(item.getTitleRes());
        showUpNavigation();
        fromMore = false;
        onSectionAttached(title);
        hasDrillDown = false;
        Fragment fragment = null;
        switch (item.position()) {
            case 1:
                fragment = new PoultryFragment();
                break;
            case 2:
                fragment = new CategoriesFragment();
                break;
            case 3:
                fragment = new RestaurantsFragment();
                break;
            case 4:
                fragment = new HACNearMeFragment();
                break;
            case 5:
                fragment = WebViewFragment.newInstance(getString(R.string.hac_withdrawn_companies));
                break;
            case 6:
                // Case 6 creates no fragment, so the up navigation and title set above are undone
                // and the current screen stays.
                hideUpNavigation();
                onSectionAttached(getString(R.string.navigation_home));
                AppController.getInstance().callIntent(getString(R.string.hac_hot_line));
                break;
            default:
                fragment = new BrandsFragment();
                break;
        }
        if (fragment != null) {
            beginTransactionForFragment(fragment);
        }
    }

    @Override
    public void onListFragmentInteraction(MoreFragment.MoreListItem item) {
        String title = getString(item.title);
        Fragment webViewFragment = null;
        fromMore = true;
        switch (item.id) {
            case 1:
                webViewFragment = getWebFragmentForUrl(title, R.string.hac_articles_url);
                break;
            case 2:
                webViewFragment = getWebFragmentForUrl(title, R.string.hac_faq_url);
                break;
            case 3:
                webViewFragment = getWebFragmentForUrl(title, R.string.hac_website_url);
                break;
            case 4:
                openWebUrl(getString(R.string.hac_twitter));
                break;
            case 5:
                openWebUrl(getString(R.string.hac_facebook));
                break;
            case 6:
                openWebUrl(getString(R.string.hac_instagram));
                break;
        }

        // External links and unknown ids leave webViewFragment null, so the container keeps its
        // current fragment.
        if (webViewFragment != null) {
            beginTransactionForFragment(webViewFragment);
        }
    }

    @NonNull
    private Fragment getWebFragmentForUrl(String title, int stringRes) {
        Fragment webViewFragment = WebViewFragment.newInstance(getString(stringRes));
        showUpNavigation();
        onSectionAttached(title);
        return webViewFragment;
    }

    private void openWebUrl(String url) {
        // Opened by whichever installed app handles ACTION_VIEW for the URI; if none does,
        // startActivity throws ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Both helpers target R.id.container; the history variant also passes the name "fragBack".
     */
    private void beginTransactionForFragment(Fragment fragment) {
        super.beginTransactionForFragment(fragment, R.id.container);
    }

    private void beginTransactionForFragmentWithHistory(Fragment fragment) {
        super.beginTransactionForFragmentWithHistory(fragment, R.id.container, "fragBack");
    }

    /**
     * Suggestion adapter for the search box. It queries ProductDataSource off the main thread for
     * the typed text and inflates row_searchlist rows. Each row shows its name with an icon chosen
     * from its DISCRIMINATOR column.
     */
    private class ProductsCursorAdapter extends CursorAdapter {

        private final ProductDataSource productsDS;

        ProductsCursorAdapter(Context context, Cursor cursor, boolean autoQuery) {
            super(context, cursor, autoQuery);
            productsDS = new ProductDataSource(MainActivity.this);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView productName = (TextView) view.findViewById(R.id.search_textview);
            ImageView productType = (ImageView) view.findViewById(R.id.category_type);

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String discriminator = cursor.getString(cursor.getColumnIndex("DISCRIMINATOR"));
            // ValueConverters maps the DISCRIMINATOR value to a drawable resource id.
            int drawableId = ValueConverters.fromDiscriminatorToDrawables(discriminator);
            productType.setImageDrawable(getResources().getDrawable(drawableId));
            productName.setText(name);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(R.layout.row_searchlist, null);
        }

        @Override
        public CharSequence convertToString(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex("name"));
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // Empty or null text returns a null cursor, leaving no suggestions rather than listing
            // every row.
            if (!TextUtils.isEmpty(constraint)) {
                return productsDS.fetchForSearchQuery(constraint.toString());
            }
            return null;
        }
    }

    /**
     * Use this method to trigger database sync
     */
    private void performDatabaseSync() {
        DatabaseSync dbSync = new DatabaseSync(this);
        dbSync.sync();
        // Each status the sync reports refreshes the highlights badge and is reposted on the event
        // bus for other subscribers.
        dbSync.addStatusListener((status, dialog) -> {
            showBadgeForHighlights(status);
            eventBus.post(status);
        });
    }

    /**
     * Acts only on DatabaseSync.SUCCESS. It finds the first HomeFragment among the manager's
     * fragments, refreshes its highlights badge and cancels the sync notification. With no
     * HomeFragment nothing happens, and the notification is not cancelled either.
     */
    private void showBadgeForHighlights(int status) {
        if (status == DatabaseSync.SUCCESS) {
            List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
            for (Fragment activeFragment : activeFragments) {
                if (activeFragment instanceof HomeFragment) {
                    HomeFragment existing = (HomeFragment) activeFragment;
                    existing.updateHighlightsBadge();
                    NotificationUtil.cancelDatabaseSyncNotification(this);
                    break;
                }
            }
        }
    }

    /**
     * Stored upgrade info takes precedence over a generic message. Missing JSON keys or a failed
     * package lookup are only printed, and the stored data is then left as it was.
     */
    private void showPushNotificationMessage() {
        try {
            JSONObject upgradeAppInfo = prefsUtil.getUpgradeAppInfo();
            if (upgradeAppInfo != null) {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String message = upgradeAppInfo.getString("message");
                String level = upgradeAppInfo.getString("level");
                int latestAppVersion = upgradeAppInfo.getInt("version");
                int installedVersion = pInfo.versionCode;

                // The notice is skipped only when the installed version code is nonzero and
                // greater than the advertised one. For example, installed 12 with version 12 still
                // shows the notice, and installed 13 does not.
                if (installedVersion != 0 && installedVersion > latestAppVersion) {
                    //do nothing for now
                } else {
                    DialogUtils.showUpgradeNotice(this, message, level);
                }
                // upgrade info with level "block" is kept so the notice is shown again
                if (!level.equalsIgnoreCase("block")) {
                    prefsUtil.clearUpgradesData();
                }
                NotificationUtil.cancelGenericNotification(this);
            } else {
                // A non-empty generic message is shown once, then cleared together with its
                // notification.
                String messageData = prefsUtil.getMessageData();
                if (!TextUtils.isEmpty(messageData)) {
                    DialogUtils.showGenericDialog(this, messageData);
                    prefsUtil.clearMessageData();
                    NotificationUtil.cancelGenericNotification(this);
                }
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches every fragment the manager lists, with one commit per fragment. Commits are
     * scheduled rather than run immediately, so the detaching finishes after this method returns.
     */
    private void detachExistingSupportFragment() {
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        for (Fragment activeFragment : activeFragments) {
            getSupportFragmentManager().beginTransaction().detach(activeFragment).commit();
        }
    }

    /**
     * Looks a fragment up by its class's simple name as the tag and returns null when none
     * matches. The unchecked cast relies on fragments being tagged with their own class name.
     */
    private  <T extends Fragment> T getFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
    }
}
