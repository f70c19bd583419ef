/* Stand-in for the material-intro-screen library (not served here): only the members this app calls. */
package io.github.dreierf.materialintroscreen;

import android.view.View;

/**
 * Holds the translation a button gets while it enters, as the pager scrolls off the first slide.
 */
public class ViewTranslationWrapper {
    private IViewTranslation enterTranslation;

    public ViewTranslationWrapper setEnterTranslation(IViewTranslation enterTranslation) {
        this.enterTranslation = enterTranslation;
        return this;
    }

    void enterTranslate(View view, float percentage) {
        if (enterTranslation != null) {
            enterTranslation.translate(view, percentage);
        }
    }
}
