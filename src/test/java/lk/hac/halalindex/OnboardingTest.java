/*
 * Drives the intro activity with Robolectric as a user would. Each test starts a local
 * BackendServer, launches the app, follows the started IntroActivity intent and taps buttons by
 * their labels. It then checks stored preferences, dialogs, toasts, the Firebase messaging topic
 * store and the app's SQLite database. The slides run language, phone registration, sync and tour
 * in that order, and Next refuses to move on until the current step is done. The controller field
 * is the state shared between helpers and tearDown, and it is cleared by any test that destroys
 * the activity itself.
 */
package lk.hac.halalindex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import lk.hac.halalindex.stubs.backend.BackendServer;
import lk.hac.halalindex.utils.AppPreferences;

import static lk.hac.halalindex.JobSupport.app;
import static lk.hac.halalindex.JobSupport.tap;
import static lk.hac.halalindex.JobSupport.texts;
import static lk.hac.halalindex.LaunchTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding slides, driven as a user from the launcher with the backend stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Started in setUp before every test; some tests stop it early so that the app's requests
     * fail.
     */
    private BackendServer server;
    private AppPreferences prefs;
    /**
     * Set by startIntro or by a test that builds the activity itself; tearDown destroys it only
     * when it is non-null.
     */
    private ActivityController<IntroActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Registration and sync requests from the app need a listening server while the test runs.
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        // The same preferences object the app code reads and writes, so assertions see the app's
        // own writes.
        prefs = AppController.getInstance().getAppPreferences();
    }

    @After
    public void tearDown() {
        server.stop();
        // Leaving the intro unregisters the slides' receivers from the process-wide LocalBroadcastManager.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Launches from the launcher and asserts the app's next started activity is IntroActivity,
     * then builds it from that same intent so any extras carry over. setup() runs the create,
     * start and resume steps, and settle lets pending work finish before the first tap.
     */
    private ActivityController<IntroActivity> startIntro() throws Exception {
        LaunchTest.launch();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(IntroActivity.class, intent).setup();
        JobSupport.settle();
        return controller;
    }

    private Activity launchIntro() throws Exception {
        return startIntro().get();
    }

    /** Settles again while a network round trip may still be under way. */
    private static void settleUntil(BooleanSupplier done) {
        // Gives up after 20 rounds without failing, which leaves the caller's own assertion to
        // report the timeout.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) JobSupport.settle();
    }

    /** Taps a language button (the label above them shows the same word). */
    private static void pick(Activity intro, int button) {
        // A language pick can recreate the activity, so pending work is settled before the caller
        // reads views again.
        intro.findViewById(button).performClick();
        JobSupport.settle();
    }

    private static void typePhone(Activity intro, String number) {
        ((EditText) intro.findViewById(R.id.phoneNumber)).setText(number);
        // The text is set first so that Register validates the typed number.
        tap(intro, "Register");
    }

    /** Language picked, phone registered, on the sync slide. */
    private Activity toSyncSlide() throws Exception {
        // Confirming the success dialog closes it so that the next tap of Next reaches the slide
        // underneath.
        Activity intro = launchIntro();
        pick(intro, R.id.langEnglish);
        tap(intro, "Next");
        typePhone(intro, "771234567");
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        tap(intro, "Next");
        assertTrue(texts(intro).contains("Get the latest data"));
        return intro;
    }

    @Test
    public void onboardingRegistersSyncsAndFinishes() throws Exception {
        Activity intro = launchIntro();
        // Next with no language picked is refused by a toast, and the language slide stays shown.
        tap(intro, "Next");
        assertEquals("Pick a language to proceed", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(intro).contains("Choose your language"));

        pick(intro, R.id.langEnglish);
        // The null default means this returns null unless a language was stored.
        assertEquals("en", prefs.getPreferredLanguage(null));
        tap(intro, "Next");
        assertTrue(texts(intro).contains("Stay informed"));

        // The dialog is in PROGRESS_TYPE during the registration round trip and turns to
        // SUCCESS_TYPE once the server answers.
        typePhone(intro, "771234567");
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        settleUntil(() -> dialog.getAlertType() != SweetAlertDialog.PROGRESS_TYPE);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlertType());
        // The stored number gains a "+94 " prefix, so typing "771234567" yields "+94 771234567".
        assertEquals("+94 771234567", prefs.getPhoneNumber());
        // Firebase messaging records subscribed topics in its own shared preferences under
        // "topics".
        assertTrue(app().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                .getStringSet("topics", null).contains("hac_db_sync"));
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        tap(intro, "Next");

        // The first Next on the sync slide is refused until a sync has completed.
        tap(intro, "Next");
        assertEquals("Synchronize the database to continue", ShadowToast.getTextOfLatestToast());
        tap(intro, "Synchronize");
        settleUntil(prefs::isAppSetupComplete);
        List<Map<String, String>> registrations = server.registrations();
        // Exactly one registration reached the server. It carries the instance token as reg_id and
        // the asserted last_sync_ts and last_cat_sync_ts values, which differ from the stamps
        // written to SyncedTimestamps after the sync below.
        assertEquals(1, registrations.size());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registrations.get(0).get("reg_id"));
        assertEquals("1531222174", registrations.get(0).get("last_sync_ts"));
        assertEquals("1531212105", registrations.get(0).get("last_cat_sync_ts"));
        assertTrue(prefs.isAppSetupComplete());
        // MAX over each timestamp_for shows that the sync stored the server's newer stamps and its
        // brand and category rows.
        try (SQLiteDatabase db = LaunchTest.database()) {
            assertEquals(1717200000L, count(db,
                    "SELECT MAX(timestamp) FROM SyncedTimestamps WHERE timestamp_for = 'all_data'"));
            assertEquals(1717113600L, count(db,
                    "SELECT MAX(timestamp) FROM SyncedTimestamps WHERE timestamp_for = 'category_data'"));
            assertEquals(1, count(db, "SELECT COUNT(*) FROM Brands WHERE name = 'Ceylon Fresh Dairy'"));
            assertEquals(1, count(db, "SELECT COUNT(*) FROM Categories WHERE name = 'Dairy Products'"));
        }

        tap(intro, "Next");
        assertTrue(texts(intro).contains("Want a tour?"));
        // Finish ends the intro, starts MainActivity and marks the tour as completed.
        tap(intro, "Finish");
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.isTourCompleted());
    }

    @Test
    public void tamilIsStoredAndAppliedToTheScreen() throws Exception {
        // Uses startIntro rather than launchIntro because the pick recreates the activity, and
        // controller.get() is then needed to reach the new instance.
        startIntro();

        pick(controller.get(), R.id.langTamil);

        assertEquals("ta", prefs.getPreferredLanguage(null));
        assertEquals("ta", AppController.getInstance().getAppLocale().getLanguage());
        Activity shown = controller.get(); // recreated in the new language
        assertEquals("ta", shown.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The picked-language label lives in the TextSwitcher's current child.
        assertEquals("தமிழ்", ((TextView) ((TextSwitcher) shown.findViewById(R.id.pickedLanguage))
                .getCurrentView()).getText().toString());
        tap(shown, "Next");
        assertTrue(texts(shown).contains("Stay informed"));
    }

    @Test
    public void anEmptyOrShortNumberIsRefusedAndNoNetworkStopsRegistration() throws Exception {
        Activity intro = launchIntro();
        pick(intro, R.id.langEnglish);
        tap(intro, "Next");
        EditText phone = intro.findViewById(R.id.phoneNumber);

        // An empty number gets the "required" error. "7712345" has 7 digits, below the 9 to 10
        // range, so it gets the length error.
        typePhone(intro, "");
        assertEquals("A phone number is required", phone.getError().toString());
        typePhone(intro, "7712345");
        assertEquals("Enter a phone number of 9 to 10 digits", phone.getError().toString());
        // Refused input stores nothing, so Next is refused as well.
        assertNull(prefs.getPhoneNumber());
        tap(intro, "Next");
        assertEquals("Register your phone number to continue", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(intro).contains("Stay informed"));

        // With no active network the app reports no connection for a valid 10-digit number, and no
        // topic is subscribed.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        typePhone(intro, "0771234567");
        assertEquals("No internet connection. Check your network settings and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(app().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                .contains("topics"));
    }

    @Test
    public void aFailedServerRegistrationOrNoNetworkLeavesSetupIncomplete() throws Exception {
        // Starts on the sync slide with registration done, so only the sync step remains.
        Activity intro = toSyncSlide();

        // With the server down the sync fails: setup stays incomplete, an error alert shows, the
        // hero image has no animation left and Next stays refused.
        server.stop();
        tap(intro, "Synchronize");
        assertFalse(prefs.isAppSetupComplete());
        assertEquals("Something went wrong during the sync. Please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(intro.findViewById(R.id.syncHeroImage).getAnimation());
        tap(intro, "Next");
        assertEquals("Synchronize the database to continue", ShadowToast.getTextOfLatestToast());

        // Going offline gives a different message from a server failure.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(intro, "Synchronize");
        assertEquals("No internet connection. Check your network settings and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(prefs.isAppSetupComplete());
    }

    @Test
    public void leavingTheIntroWhileTheSyncArtFadesIsSafe() throws Exception {
        Activity intro = toSyncSlide();
        // Paused frames advance only as the looper clock is moved on below.
        ShadowChoreographer.setPaused(true); // frames, and so the fade, follow the clock
        tap(intro, "Synchronize");
        // Up to 100 rounds of settling plus 50 ms of looper time, at most 5 seconds, stopping once
        // setup completes.
        for (int i = 0; i < 100 && !prefs.isAppSetupComplete(); i++) {
            JobSupport.settle();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Clearing the field keeps tearDown from destroying the activity a second time.
        controller.pause().stop().destroy();
        controller = null;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the one-second fade ends after the screen is gone
        // The test passes if the fade ends on a destroyed activity without throwing.
        assertTrue(prefs.isAppSetupComplete());
    }

    @Test
    public void theTourButtonFinishesIntoTheMainScreenWithTheTourPending() throws Exception {
        // With setup complete the intro holds only the language and tour slides.
        JobSupport.completeSetup();
        // Marked as completed beforehand, so the false value below shows that Start tour reset it.
        prefs.registerTourCompleted();
        // Built without the launcher intent, directly from the class.
        controller = Robolectric.buildActivity(IntroActivity.class).setup();
        Activity intro = controller.get();
        pick(intro, R.id.langEnglish);
        tap(intro, "Next");

        tap(intro, "Start tour");

        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.isTourCompleted());
    }
}
