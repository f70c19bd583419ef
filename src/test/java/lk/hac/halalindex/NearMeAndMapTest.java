/*
 * Tests the main screen's Near me list, the branch map and the location permission and settings
 * flows, with the user placed at Colombo Fort. userAtFort enables GPS, simulates one fix and
 * settles; nearMeShowsNearestFirst checks the default 5 km list, nearest branch first and
 * Wellawatte left out. Most tests grant location and set the fix before opening the main screen.
 * The last two hold that back: one turns location off and answers the settings request, the other
 * grants permission only at the prompt, and each then expects the list to appear.
 */
package lk.hac.halalindex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lk.hac.halalindex.fragments.MapsFragment;

import static lk.hac.halalindex.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.QUALIFIERS)
public class NearMeAndMapTest {

    /**
     * Coarse and fine are granted together, as the app's request asks for both.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * The shadow of the system location manager; fixes simulated on it are delivered to the app's
     * location listeners.
     */
    private static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    /** The user stands at Colombo Fort: Galle Face 0.8, Kollupitiya 2.3, Wellawatte 6.9 (km). */
    private static void userAtFort() {
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(6.9344);
        location.setLongitude(79.8428);
        location.setTime(System.currentTimeMillis());
        // The fix carries the current time as its timestamp.
        locationManager().simulateLocation(location);
        // settle delivers the simulated fix to listeners before the caller goes on.
        settle();
    }

    private static List<String> nearMeShowsNearestFirst(MainActivity main) {
        List<String> texts = texts(main);
        // The default radius is 5 km, which leaves out Wellawatte at 6.9 km.
        assertTrue(texts.toString(), texts.contains("Food premises within 5 km"));
        int galleFace = texts.indexOf("Galle Face"), kollupitiya = texts.indexOf("Kollupitiya");
        assertEquals("0.8 km away", texts.get(galleFace + 1));
        assertEquals("2.3 km away", texts.get(kollupitiya + 1));
        // galleFace above zero shows it was found and is not the first text; it must also come
        // before Kollupitiya, the nearer branch first.
        assertTrue(texts.toString(), 0 < galleFace && galleFace < kollupitiya && !texts.contains("Wellawatte"));
        return texts;
    }

    @Test
    public void nearMeListsBranchesWithinTheRadiusAndTheMapGivesDirections() {
        shadowOf(app()).grantPermissions(LOCATION);
        userAtFort();
        MainActivity main = MainScreen.open();
        MainScreen.tapItem(main, "Near me");
        assertEquals("Near me", main.getToolbar().getTitle().toString());
        nearMeShowsNearestFirst(main);

        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(10);
        // Progress 10 widens the radius to 10 km; settle lets the list reload so Wellawatte at 6.9
        // km joins, last by distance.
        settle();
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.contains("Food premises within 10 km"));
        assertTrue(texts.toString(), texts.indexOf("Kollupitiya") < texts.indexOf("Wellawatte"));
        assertEquals("6.9 km away", texts.get(texts.indexOf("Wellawatte") + 1));
        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(1);
        // At 1 km only Galle Face at 0.8 km remains; Kollupitiya at 2.3 km drops out.
        settle();
        texts = texts(main);
        assertTrue(texts.toString(), texts.contains("Galle Face") && !texts.contains("Kollupitiya"));

        // Tapping a branch opens its map page with the address and a coordinates label.
        MainScreen.tapItem(main, "Galle Face");
        texts = texts(main);
        assertTrue(texts.toString(), texts.contains("1 Galle Face Centre Road, Colombo 03"));
        // A prefix check, so only the leading digits of the shown coordinates are compared.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Galle Face: 6.9271, 79.844")));
        View directions = main.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, directions.getVisibility());
        directions.performClick();
        // The directions button starts a view intent whose saddr is the user's fix
        // (6.9344,79.8428) and whose daddr is the branch.
        Intent maps = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?saddr=6.9344,79.8428&daddr=6.9271,79.844&mode=driving", maps.getDataString());

        main.onBackPressed();
        settle();
        // Back returns from the map to the list, where the branch is still shown.
        assertTrue(texts(main).toString(), texts(main).contains("Galle Face"));
    }

    @Test
    public void aMapOpenedWithoutABranchSaysSoAndOffersNoDirections() {
        shadowOf(app()).grantPermissions(LOCATION);
        userAtFort();
        MainActivity main = MainScreen.open();
        MapsFragment map = new MapsFragment();
        // Empty arguments carry no branch, so the map shows its empty label and hides the
        // directions button.
        map.setArguments(new Bundle());
        main.beginTransactionForFragmentWithHistory(map, R.id.container, "fragBack");
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_branch).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void withLocationOffTheSettingsResolutionOpensAndReportsBack() {
        shadowOf(app()).grantPermissions(LOCATION);
        // With both providers off the app cannot get a fix and asks for the location settings
        // screen instead.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = MainScreen.open();
        MainScreen.tapItem(main, "Near me");
        assertTrue(texts(main).toString(), texts(main).contains("No food premises found within this range"));
        // The settings screen is started for a result, so its outcome comes back through
        // onActivityResult.
        ShadowActivity.IntentForResult resolution = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());

        // Each result is delivered straight to the activity: a cancel gives the warning toast and
        // OK the confirmation, checked one after the other.
        shadowOf(main).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Enable location services to find food premises near you", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        assertEquals("Location services enabled", ShadowToast.getTextOfLatestToast());
        // Only after the OK does a fix arrive; the list must then fill in without another tap.
        userAtFort();
        nearMeShowsNearestFirst(main);
    }

    @Test
    public void permissionGrantedAtThePromptConnectsAtOnce() {
        // No permission is granted yet, so tapping Near me triggers the prompt and lists no
        // branch.
        userAtFort();
        MainActivity main = MainScreen.open();
        MainScreen.tapItem(main, "Near me");
        assertFalse(texts(main).contains("Galle Face"));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission reads as granted.
        int[] granted = new int[request.requestedPermissions.length];
        // Passes the prompt's own request code and permissions back, as the platform would after
        // the user accepts.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        settle();
        nearMeShowsNearestFirst(main);
    }
}
