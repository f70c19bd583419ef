/* Stand-in for the material-intro-screen library (not served here): only the members this app calls. */
package io.github.dreierf.materialintroscreen;

import android.view.View;

/**
 * The text and action of the message button shown with one slide.
 */
public class MessageButtonBehaviour {
    final View.OnClickListener clickListener;
    final String messageButtonText;

    public MessageButtonBehaviour(View.OnClickListener clickListener, String messageButtonText) {
        this.clickListener = clickListener;
        this.messageButtonText = messageButtonText;
    }
}
