/* Stand-in for the LocalizationActivity library (not served here): only the members this app calls. */
package com.akexorcist.localizationactivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the chosen language in its own preferences file, applies it to the activity's resources
 * when the activity is created, and recreates the activity when the language changes.
 */
public class LocalizationDelegate {
    private static final String PREFERENCES_NAME = "localization_delegate";
    private static final String KEY_LANGUAGE = "language";

    private final Activity activity;
    private final List<OnLocaleChangedListener> listeners = new ArrayList<>();
    private String defaultLanguage = Locale.getDefault().getLanguage();
    private String createdLanguage;

    /**
     * May be built before the activity has a context; preferences are read only from onCreate on.
     */
    public LocalizationDelegate(Activity activity) {
        this.activity = activity;
    }

    public void addOnLocaleChangedListener(OnLocaleChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Call before the activity's super.onCreate, so its views are inflated in the stored language.
     */
    public void onCreate(Bundle savedInstanceState) {
        createdLanguage = getLanguage();
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(getLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Recreates the activity when the language was changed elsewhere while it was in the background.
     */
    public void onResume() {
        if (!getLanguage().equals(createdLanguage)) {
            recreate();
        }
    }

    public void setLanguage(String language) {
        String previous = getLanguage();
        preferences().edit().putString(KEY_LANGUAGE, language).apply();
        if (!language.equals(previous)) {
            recreate();
        }
    }

    public void setLanguage(Locale locale) {
        setLanguage(locale.getLanguage());
    }

    /**
     * The language used while none has been set.
     */
    public void setDefaultLanguage(String language) {
        defaultLanguage = language;
    }

    public void setDefaultLanguage(Locale locale) {
        setDefaultLanguage(locale.getLanguage());
    }

    public String getLanguage() {
        return preferences().getString(KEY_LANGUAGE, defaultLanguage);
    }

    public Locale getLocale() {
        return new Locale(getLanguage());
    }

    private void recreate() {
        for (OnLocaleChangedListener listener : listeners) {
            listener.onBeforeLocaleChanged();
        }
        activity.recreate();
        for (OnLocaleChangedListener listener : listeners) {
            listener.onAfterLocaleChanged();
        }
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
