/*
 * Opens SettingsActivity from MainActivity's menu and checks its entries. The language dialog
 * recreates the screen in the picked language. Rate us opens a market URI, and What's new, About
 * us and Privacy policy open activities with their own content. Values are read by finding a row
 * label in the screen's texts and taking the next one.
 */
package lk.hac.halalindex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static lk.hac.halalindex.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs with MainScreen's device qualifiers so that the layouts match those MainScreen helpers
 * expect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.QUALIFIERS)
public class SettingsTest {

    private static ActivityController<SettingsActivity> openSettings() {
        // A phone number is stored first so that the settings row has a value to show.
        AppController.getInstance().getAppPreferences().storePhoneNumber("0771234567");
        MainActivity main = MainScreen.open();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent the menu click started, then settled so the preference rows are
        // laid out.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settle();
        return settings;
    }

    @Test
    public void languageChangeToTamilRecreatesTheScreenInTamil() {
        ActivityController<SettingsActivity> settings = openSettings();
        SettingsActivity before = settings.get();
        List<String> texts = texts(before);
        assertEquals("Settings", before.getToolbar().getTitle().toString());
        // The value follows its label in screen order, hence indexOf(label) + 1.
        assertEquals("English", texts.get(texts.indexOf("Language") + 1));
        assertEquals("0771234567", texts.get(texts.indexOf("Registered phone number") + 1));

        MainScreen.tapItem(before, "Language");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking Tamil recreates the activity, so settings.get() returns a new instance, checked
        // by assertNotSame.
        MainScreen.tapItem(dialog.getWindow().getDecorView(), "தமிழ்");
        settle();
        SettingsActivity after = settings.get();
        assertNotSame(before, after);
        assertEquals("ta", after.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ta", AppController.getInstance().getAppLocale().getLanguage());
        texts = texts(after);
        assertEquals("தமிழ்", texts.get(texts.indexOf("Language") + 1));
    }

    @Test
    public void rateUsOpensTheStoreAndTheEntriesOpenAboutWhatsNewAndPrivacy() {
        SettingsActivity settings = openSettings().get();
        MainScreen.tapItem(settings, "Rate us");
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI carries the app's package id.
        assertEquals("market://details?id=lk.hac.halalindex", store.getDataString());

        MainScreen.tapItem(settings, "What's new");
        // followStartedActivity builds the activity that the last tap started.
        Activity whatsNew = followStartedActivity();
        List<String> texts = texts(whatsNew);
        assertEquals("What's new", ((WhatsNewActivity) whatsNew).getToolbar().getTitle().toString());
        assertTrue(texts.toString(), texts.contains("2.1.1") && texts.contains("2.0.0"));
        assertTrue(texts.toString(), texts.contains("Tamil names for brands, products and categories."));

        MainScreen.tapItem(settings, "About us");
        Activity about = followStartedActivity();
        // Content loads after the activity starts, so this waits until more than one text is
        // shown.
        MainScreen.settleUntil(() -> texts(about).size() > 1);
        assertTrue(texts(about).toString(), texts(about).stream().anyMatch(t -> t.startsWith("Halal Index lists the brands")));

        MainScreen.tapItem(settings, "Privacy policy");
        Activity privacy = followStartedActivity();
        MainScreen.settleUntil(() -> texts(privacy).size() > 1);
        assertTrue(texts(privacy).toString(), texts(privacy).stream().anyMatch(t -> t.contains("Your location is used on the device only")));
    }
}
