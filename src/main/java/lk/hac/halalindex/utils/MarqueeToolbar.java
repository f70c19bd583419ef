/*
 * Toolbar whose title scrolls as a marquee when it is too long. It reaches the private title
 * TextView of the androidx Toolbar through reflection, sets marquee ellipsizing with endless
 * repeat, and marks the view selected after each setTitle, because a TextView marquee runs only
 * while selected or focused. The lookup is retried on every setTitle until the TextView is found.
 */
package lk.hac.halalindex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

public class MarqueeToolbar extends Toolbar {

    private TextView title;
    /**
     * Stays false until the title TextView has been found and configured.
     */
    private boolean reflected = false;

    public MarqueeToolbar(Context context) {
        super(context);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The lookup runs before super.setTitle, so a TextView created by this very call is only
        // picked up on the next call.
        if (!reflected)
            reflected = reflectTitle();
        super.setTitle(title);
        selectTitle();
    }

    @Override
    public void setTitle(int resId) {
        if (!reflected)
            reflected = reflectTitle();
        super.setTitle(resId);
        selectTitle();
    }

    private boolean reflectTitle() {
        try {
            Class<?> toolbarClass = Toolbar.class;
            // Depends on the private field name inside Toolbar; if the field is absent,
            // NoSuchFieldException returns false and the next setTitle tries again.
            Field reflectedField = toolbarClass.getDeclaredField("mTitleTextView");
            reflectedField.setAccessible(true);
            title = (TextView) reflectedField.get(this);

            // The field is null until Toolbar creates the TextView, so the marquee settings are
            // applied, and the reflection counts as done, only once it exists.
            if (title != null) {
                title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // -1 repeats the marquee without limit.
                title.setMarqueeRepeatLimit(-1);
            }
            return title != null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void selectTitle() {
        if (title != null)
            title.setSelected(true);
    }
}
