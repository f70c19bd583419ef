/* Stand-in for the LocalizationActivity library (not served here): only the members this app calls. */
package com.akexorcist.localizationactivity;

/**
 * Told before and after a language change recreates the activity.
 */
public interface OnLocaleChangedListener {
    void onBeforeLocaleChanged();

    void onAfterLocaleChanged();
}
