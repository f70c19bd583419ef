/*
 * Loads the general preferences from pref_general and keeps the summaries of those preferences in
 * step with their values. A change to the language list shows the chosen entry as its summary and
 * applies the language through the host activity and AppController. A click on the rate-us entry
 * calls Utils.openInPlayStoreIfAvailable. At creation the language and phone-number summaries are
 * filled from their current values.
 */
package lk.hac.halalindex.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import lk.hac.halalindex.AbstractI18SupportToolbarActivity;
import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.utils.Utils;

/**
 * This fragment contains general preferences for the application.
 */
public class GeneralSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener
        , Preference.OnPreferenceClickListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_general);
        // Only the language preference gets the change listener and only rate-us gets the click
        // listener; a key missing from the XML makes findPreference return null and the helpers
        // throw.
        addPreferenceChangeListener(getString(R.string.pref_language_key));
        addPreferenceClickListener(getString(R.string.pref_rate_us_key));

        loadSelectedDefaults();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // A value that is not a String throws ClassCastException here.
        String stringValue = (String) newValue;

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int prefIndex = listPreference.findIndexOfValue(stringValue);

            CharSequence selectedEntry = null;

            // Only the language key yields a summary; any other ListPreference leaves
            // selectedEntry null and hits the exception below.
            if (preference.getKey().equals(getString(R.string.pref_language_key))) {
                selectedEntry = getSummaryForListPref(listPreference, prefIndex,
                        R.string.pref_language_default_entry);

                // modify the language
                changeAppLanguage(stringValue);
            }

            if (TextUtils.isEmpty(selectedEntry)) {
                throw new IllegalStateException("Summary cannot be empty or null");
            }

            preference.setSummary(selectedEntry);

        } else {
            preference.setSummary(stringValue);
        }
        // Returning true lets the preference save the new value.
        return true;
    }

    /**
     * findIndexOfValue gives -1 for an unknown value, which falls back to the default entry
     * string; index 1 gives the second visible entry.
     */
    private CharSequence getSummaryForListPref(ListPreference listPreference, int prefIndex, int defaultTextRes) {
        CharSequence pageSummary = getString(defaultTextRes);
        if (prefIndex >= 0) {
            pageSummary = listPreference.getEntries()[prefIndex];
        }
        return pageSummary;
    }

    /**
     * Applies the language to the current activity, then to the app-wide locale; the host must be
     * an AbstractI18SupportToolbarActivity or the cast throws.
     */
    private void changeAppLanguage(String selectedLanguage) {

        // modify the language
        ((AbstractI18SupportToolbarActivity) getActivity())
                .setLanguage(selectedLanguage);

        AppController.getInstance()
                .setAppLocale(selectedLanguage);
    }

    private void loadSelectedDefaults() {
        CharSequence selectedValue;
        Preference languagePreference = findPreference(getString(R.string.pref_language_key));
        Preference phoneNumberPreference = findPreference(getString(R.string.pref_phone_number_key));

        // getEntry returns the visible label for the stored value, or null when no entry matches.
        selectedValue = ((ListPreference) languagePreference).getEntry();

        languagePreference.setSummary(selectedValue);
        // The phone summary comes from the app preferences held by AppController, not from this
        // preference's own stored value.
        phoneNumberPreference.setSummary(AppController.getInstance().getAppPreferences().getPhoneNumber());
    }

    private void addPreferenceClickListener(String key) {
        Preference preference = findPreference(key);
        preference.setOnPreferenceClickListener(this);
    }

    private void addPreferenceChangeListener(String key) {
        Preference preference = findPreference(key);
        preference.setOnPreferenceChangeListener(this);
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Only the rate-us key triggers an action; returning true marks the click as handled.
        if (preference.getKey().equals(getString(R.string.pref_rate_us_key))) {
            Utils.openInPlayStoreIfAvailable(getContext());
        }
        return true;
    }
}
