/*
 * Shows one branch, passed as a Serializable argument, on a MapView with a marker, and offers
 * driving directions once the device location is known. onCreateView fills the header from the
 * branch and forwards lifecycle calls to the MapView, whose async callback adds the marker and
 * zooms in. A GoogleApiClient built in onCreate connects in onStart and disconnects in onStop;
 * onConnected or the first onLocationChanged stores the user location and reveals the directions
 * button. The button opens a view intent for a maps URL with the user as start and the branch as
 * destination.
 */
package lk.hac.halalindex.fragments;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.MainActivity;
import lk.hac.halalindex.R;
import lk.hac.halalindex.db.entities.Branch;

public class MapsFragment extends Fragment implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String KEY_BRANCH = "branch";

    private GoogleApiClient mGoogleApiClient;
    private MapView mapView;
    private Branch mBranch;
    private Location mUserLocation;
    private FloatingActionButton floatingActionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setHasDrillDown(true);
        View view = inflater.inflate(R.layout.fragment_map, null);
        // Assumes arguments are set; the branch inside may still be null, which is handled below.
        mBranch = (Branch) getArguments().getSerializable(KEY_BRANCH);

        final NetworkImageView networkImageView = view.findViewById(R.id.map_restaurant_icon);
        final TextView restaurantNameTV = (TextView) view.findViewById(R.id.map_destination_name);
        final TextView restaurantAddressTV = (TextView) view.findViewById(R.id.map_destination_address);
        final TextView empty_branchTV = (TextView) view.findViewById(R.id.empty_branch);
        networkImageView.setDefaultImageResId(R.mipmap.ic_dash_outlet);

        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(v -> {
            // The %s format writes each double through its toString, so a latitude of 6.9 becomes
            // "6.9" with a dot in every locale; mUserLocation is read at click time.
            final String uri = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&mode=driving",
                    mUserLocation.getLatitude(), mUserLocation.getLongitude(),
                    mBranch.getLat(), mBranch.getLng());
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        });

        mapView = (MapView) view.findViewById(R.id.mapview);
        // MapView requires its lifecycle to be forwarded. onCreate, onResume, onPause, onLowMemory
        // and onDestroy are passed on in this class.
        mapView.onCreate(savedInstanceState);
        // Marker and camera are set up in onMapReady once the map is available.
        mapView.getMapAsync(this);

        if (mBranch != null) {
            // Without a logo path the default outlet icon stays in place.
            if (mBranch.getRestaurant().getLogoPath() != null) {
                networkImageView.setImageUrl(mBranch.getRestaurant().getLogoPath(), AppController.getInstance().getImageLoader());
            }
            restaurantAddressTV.setText(mBranch.getAddress());
            restaurantNameTV.setText(mBranch.getName());
        } else {
            // A null branch shows the empty text, and onMapReady and showDrivingDirectionsFAB then
            // return early.
            empty_branchTV.setVisibility(View.VISIBLE);
        }

        this.setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per instance, before onCreateView and onStart use it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
    }

    @Override
    public void onStart() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Disconnects only a connected client.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView is null if onCreateView never ran.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        // The map view is resumed before the fragment, and paused before it in onPause.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Shows the device location layer; the call requires location permission at runtime and
        // throws SecurityException without it.
        googleMap.setMyLocationEnabled(true);
        MapsInitializer.initialize(getActivity());
        // Without a branch there is nothing to mark; onCreateView shows the empty text instead.
        if (mBranch == null) return;

        final LatLng latLng = new LatLng(mBranch.getLat(), mBranch.getLng());
        final MarkerOptions marker = new MarkerOptions().position(latLng).title(mBranch.getName());
        // Hue in degrees for the default marker icon.
        float markerBranchHue = 300.0f;
        marker.icon(BitmapDescriptorFactory.defaultMarker(markerBranchHue));
        googleMap.addMarker(marker);
        // Zoom 16 centres the camera closely on the branch, and the move is animated.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition
                (
                        new CameraPosition.Builder().target(latLng).zoom(16).build()
                );
        googleMap.animateCamera(cameraUpdate);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A null last location triggers hourly requests, 60 * 1000 * 60 = 3,600,000 ms, at two
        // priorities; otherwise directions are offered at once.
        mUserLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mUserLocation == null) {
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(60 * 1000 * 60);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);

            LocationRequest locationRequest2 = new LocationRequest();
            locationRequest2.setInterval(60 * 1000 * 60);
            locationRequest2.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest2, this);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest2)
                    .addLocationRequest(locationRequest);
        } else {
            showDrivingDirectionsFAB();
        }

    }

    private void showDrivingDirectionsFAB() {
        // Directions need a destination.
        if (mBranch == null) return;
        // Reveals the directions button and tells the user through a long snackbar anchored to the
        // map.
        floatingActionButton.show();
        final Snackbar snackbar = Snackbar.make(mapView, R.string.driving_directions_available,
                Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mUserLocation = location;
            // Removing the listener ends both requests, so only the first fix is used before the
            // button is revealed.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            showDrivingDirectionsFAB();
        }
    }
}
