/*
 * Static helpers for the soft keyboard: one asks the input method manager to hide the keyboard
 * from the window that holds the given view, the other sets the activity's window to pan its
 * content instead of resizing when the keyboard opens.
 */
package lk.hac.halalindex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The window pans when the keyboard opens, so the focused field stays in sight.
     */
    public static void panContentFromKeyBoard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
