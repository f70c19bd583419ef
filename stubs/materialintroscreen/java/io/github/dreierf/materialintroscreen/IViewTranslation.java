/* Stand-in for the material-intro-screen library (not served here): only the members this app calls. */
package io.github.dreierf.materialintroscreen;

import android.view.View;

/**
 * Moves a view as the pager scrolls; percentage runs from 0 to 1.
 */
public interface IViewTranslation {
    void translate(View view, float percentage);
}
