/*
 * Lists the restaurant branches from the local database that lie within a user-chosen number of
 * kilometres of the device, nearest first, using Play services fused location. onCreate reads the
 * mode argument and asks for location permission; once it is granted, the method annotated with
 * the request code builds a GoogleApiClient, which is connected and disconnected around onStart
 * and onStop only in ISOLATION mode. onConnected either uses the last known location or requests
 * fresh updates and checks location settings. Each new location or seek bar move refills
 * mBranchesWithinRadius, which the adapter and the click listener both read by position. A tapped
 * Branch and any settings Status that needs resolving are posted on the default EventBus.
 */
package lk.hac.halalindex.fragments;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.MainActivity;
import lk.hac.halalindex.R;
import lk.hac.halalindex.db.datasource.BranchDataSource;
import lk.hac.halalindex.db.entities.Branch;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class HACNearMeFragment extends Fragment implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, EasyPermissions.PermissionCallbacks {


    /**
     * Passed as the request code of the Play services error dialog shown in onConnectionFailed.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private static final int RC_LOCATION_REQ_CODE = CONNECTION_FAILURE_RESOLUTION_REQUEST;

    /**
     * Filled from the database in each onCreateView and filtered on every range or location
     * change.
     */
    private List<Branch> mAllBranchesForFoodPremises;
    /**
     * The filtered, sorted subset on screen; it is cleared and refilled in place, so the adapter
     * and click listener always see the current list by position.
     */
    private List<Branch> mBranchesWithinRadius = new ArrayList<>();
    /**
     * Defaults to ISOLATION; a "fragment_mode" argument must match a constant name exactly, as
     * valueOf throws IllegalArgumentException otherwise.
     */
    private FragmentMode fragmentMode = FragmentMode.ISOLATION;

    private ListView mListView;
    private FoodPremiseBranchesAdapter mAdpater;
    private TextView mRadiusInformationTV;
    /**
     * Null until onConnected or onLocationChanged supplies a fix; while null, filtering stops with
     * a toast.
     */
    private Location mUserLocation;
    private TextView emptyTextView;
    private SeekBar seekBar;
    private GoogleApiClient mGoogleApiClient;
    private EventBus eventBus = EventBus.getDefault();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            String mode = arguments.getString("fragment_mode");
            if (!TextUtils.isEmpty(mode)) {
                fragmentMode = FragmentMode.valueOf(mode);
            }
        }
        // Asked on every creation; the client itself is built only in handleOnPermissionGranted.
        requestForPermissions();
    }

    private void requestForPermissions() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_LOCATION_REQ_CODE, perms)
                .setRationale(R.string.gps_rationale)
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.dialog_cancel)
                .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied and,
        // when every permission is granted, runs the method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial can only be undone in system settings, so the app settings dialog is
        // shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            // Otherwise the user leaves this screen, so the list is never shown without location
            // permission.
            getActivity().onBackPressed();
        }
    }

    /**
     * Builds the client, once per fragment instance. onStart connects it, only in ISOLATION mode;
     * a client built after onStart (permission granted at the prompt) is connected here.
     */
    @AfterPermissionGranted(RC_LOCATION_REQ_CODE)
    private void handleOnPermissionGranted() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Both permissions must be held; if either is missing, the request is made again.
        if (EasyPermissions.hasPermissions(requireContext(), perms)) {
            // The null check keeps a repeated grant from building a second client.
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(requireActivity())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                if (FragmentMode.ISOLATION.equals(fragmentMode)
                        && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    connectGoogleApiClient();
                }
            }
        } else {
            requestForPermissions();
        }
    }

    @Override
    public void onStart() {
        // Before permission is granted the client is null and nothing connects;
        // handleOnPermissionGranted connects it later.
        if (FragmentMode.ISOLATION.equals(fragmentMode)) {
            connectGoogleApiClient();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (FragmentMode.ISOLATION.equals(fragmentMode)) {
            disconnectApiClient();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getActivity();
        // Assumes the host is MainActivity; any other host throws ClassCastException.
        mainActivity.getToolbar().setTitle(getString(R.string.navigation_hac_near_me));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_hacnearme, null);
        // Loaded before any location arrives, because findNearestFoodPremisesWithin iterates this
        // list.
        populateAllBranchesForFoodPremises();
        //Setup elements
        final RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.header_information);
        emptyTextView = (TextView) view.findViewById(R.id.empty_view);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        mRadiusInformationTV = (TextView) view.findViewById(R.id.radius_information);
        mListView = (ListView) view.findViewById(R.id.listView);
        final String noFoodPremisesFound = getString(R.string.no_food_premises_found);

        emptyTextView.setText(noFoodPremisesFound);
        // The first label uses the seek bar's starting progress from the layout, before any
        // change.
        changeSeekUpdateText(seekBar.getProgress());

        final Bundle arguments = getArguments();
        boolean hideSlider = false;
        if (arguments != null) {
            // Any arguments bundle hides the header; hide_slider only controls whether the seek
            // bar is shown and listened to.
            hideSlider = arguments.getBoolean("hide_slider", false);
            headerLayout.setVisibility(View.GONE);
        }

        if (!hideSlider) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Progress 0 is treated as 1, so the label never reads 0 km and the smallest
                    // search radius from a slider move is 1 km.
                    progress = progress < 1 ? 1 : progress;
                    changeSeekUpdateText(progress);
                    findNearestFoodPremisesWithin(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        mListView.setEmptyView(emptyTextView);
        mListView.setOnItemClickListener((adapterView, view1, i, l) -> {
            // Position i indexes the same list the adapter draws from, which keeps the tapped row
            // and the posted Branch in step.
            Branch branch = mBranchesWithinRadius.get(i);
            eventBus.post(branch);
        });
        return view;
    }

    /**
     * Collects the branches within the given range (in km) of the user's location and shows them sorted.
     *
     * @param newRange
     */
    private void findNearestFoodPremisesWithin(int newRange) {
        // Without a location the previous list stays on screen and only a toast is shown.
        if (mUserLocation == null) {
            Toast.makeText(getContext(), R.string.toast_could_not_determine_current_location, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared in place rather than replaced, because the adapter reads this very list object.
        mBranchesWithinRadius.clear();
        for (Branch b : mAllBranchesForFoodPremises) {
            // Branches without coordinates are skipped and keep whatever distance they held
            // before.
            if (!b.coordinatesAvailable()) {
                continue;
            }
            // distanceTo returns metres, so 2,500 m gives 2.5 km, which is within range 3 but not
            // range 2. The row displays this stored value.
            double dist = mUserLocation.distanceTo(b.getCoordinates()) / 1000.0;
            b.setDistanceFromCurrentLocation(dist);
            if (dist <= newRange) {
                mBranchesWithinRadius.add(b);
            }
        }
        // Ordered by Branch's own compareTo.
        Collections.sort(mBranchesWithinRadius);
        // The first result creates the adapter; later results only notify it of the changed list.
        if (mListView.getAdapter() == null) {
            mAdpater = new FoodPremiseBranchesAdapter();
            mListView.setAdapter(mAdpater);
        } else {
            mAdpater.refresh();
        }
    }


    /**
     * Change the text label above the seekbar
     *
     * @param newRange
     */
    private void changeSeekUpdateText(int newRange) {
        // The string resource is formatted with the range in km, e.g. 5 for a slider at 5.
        final String foodPremisesWithinRange = getString(R.string.food_premises_within_range, newRange);
        mRadiusInformationTV.setText(foodPremisesWithinRange);
    }

    private void populateAllBranchesForFoodPremises() {
        final BranchDataSource branchDataSource = new BranchDataSource(getActivity());
        // The fetched list is kept after the data source is closed.
        mAllBranchesForFoodPremises = branchDataSource.fetchAllBranchesWithRestaurants();
        branchDataSource.close();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last known location may be null when no recent fix exists; only then are updates
        // requested.
        mUserLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mUserLocation == null) {
            LocationRequest locationRequest = new LocationRequest();
            // 60 * 1000 * 60 = 3,600,000 ms, an interval of one hour.
            locationRequest.setInterval(60 * 1000 * 60);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Both requests use this fragment as listener, so the single removeLocationUpdates in
            // onLocationChanged ends both after the first fix.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);

            LocationRequest locationRequest2 = new LocationRequest();
            locationRequest2.setInterval(60 * 1000 * 60);
            locationRequest2.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest2, this);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .setAlwaysShow(true)
                    .addLocationRequest(locationRequest2)
                    .addLocationRequest(locationRequest);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(
                            mGoogleApiClient,
                            builder.build()
                    );

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // The Status carries the resolution; it is handed to EventBus
                            // subscribers, as nothing here starts it.
                            eventBus.post(status);
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Settings cannot be changed from the app, so the empty view tells the
                            // user to enable location instead.
                            emptyTextView.setText(getText(R.string.toast_enable_location_services));
                            break;
                    }
                }
            });
        } else {
            // Uses the raw progress, which is not clamped here; at progress 0 only branches at 0
            // km pass the dist <= 0 test.
            findNearestFoodPremisesWithin(seekBar.getProgress());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.w(HACNearMeFragment.class.getSimpleName(), "connection suspended");
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mUserLocation = location;
            // Filters at once with the new fix, then stops updates so only one fix is handled per
            // connection.
            findNearestFoodPremisesWithin(seekBar.getProgress());
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int errorCode = connectionResult.getErrorCode();

        // Returns early when the result is a success or cannot be resolved by the user.
        if (connectionResult.isSuccess()) {
            return;
        }

        if (!googleAPI.isUserResolvableError(errorCode)) {
            return;
        }

        // The resolution dialog is shown only while the fragment is visible to the user.
        if (this.isVisible()) {
            googleAPI.getErrorDialog(getActivity(), errorCode, CONNECTION_FAILURE_RESOLUTION_REQUEST).show();
        }
    }

    private void connectGoogleApiClient() {
        if (mGoogleApiClient != null) {
            // Does nothing until handleOnPermissionGranted has built the client.
            mGoogleApiClient.connect();
        }
    }

    private void disconnectApiClient() {
        // Disconnects only a connected client; calling it before permission or before connection
        // is a no-op.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Reads mBranchesWithinRadius directly, holding no copy, so refresh only needs
     * notifyDataSetChanged.
     */
    private class FoodPremiseBranchesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBranchesWithinRadius.size();
        }

        @Override
        public Branch getItem(int i) {
            return mBranchesWithinRadius.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View rootView, ViewGroup viewGroup) {
            // A recycled row is reused, so every field is set again below for the current branch.
            if (rootView == null) {
                rootView = LayoutInflater.from(getActivity()).inflate(R.layout.row_hacnearme, null);
            }
            TextView listItem = (TextView) rootView.findViewById(R.id.tvListItem);
            listItem.setText(getItem(i).getName());
            TextView textViewDistance = (TextView) rootView.findViewById(R.id.textview_distance);
            // Shows the distance that findNearestFoodPremisesWithin stored on the branch during
            // the latest pass.
            textViewDistance.setText(getString(R.string.distance_to, getItem(i).getDistanceFromCurrentLocation()));
            final NetworkImageView networkImageView = rootView.findViewById(R.id.network_imageView_resultTypeIcon);
            // The default icon is shown while the logo loads through the shared Volley image
            // loader.
            networkImageView.setDefaultImageResId(R.mipmap.ic_dash_outlet);
            networkImageView.setImageUrl(getItem(i).getRestaurant().getLogoPath(), AppController.getInstance().getImageLoader());
            networkImageView.setVisibility(View.VISIBLE);
            return rootView;
        }
    }

    /**
     * ISOLATION makes the fragment connect and disconnect its own client on start and stop; in
     * TABS it does neither.
     */
    public enum FragmentMode {
        TABS,
        ISOLATION
    }
}
