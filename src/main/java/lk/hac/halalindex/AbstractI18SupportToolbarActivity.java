/*
 * Base class for toolbar screens whose language can change at runtime. Subclasses set the layout,
 * toolbar visibility and role before calling onCreate, which then inflates that layout, makes the
 * toolbar the action bar and, for a child, adds an up arrow that fades out and finishes the
 * screen. A localization delegate receives the onCreate and onResume calls and backs the language
 * getters and setters. The last title id is kept so it can be reapplied when the configuration
 * changes. Two helpers replace a container's fragment, with or without a back-stack entry.
 */
package lk.hac.halalindex;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.akexorcist.localizationactivity.LocalizationDelegate;
import com.akexorcist.localizationactivity.OnLocaleChangedListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import lk.hac.halalindex.utils.MarqueeToolbar;

public abstract class AbstractI18SupportToolbarActivity extends AppCompatActivity implements OnLocaleChangedListener {

    /**
     * The ActivityRole annotation restricts role values to these two at compile time; only PARENT
     * skips the up arrow.
     */
    protected static final int CHILD = 1;
    protected static final int PARENT = 2;

    @IntDef({CHILD, PARENT})
    @Retention(RetentionPolicy.SOURCE)
    @interface ActivityRole {
    }

    private LocalizationDelegate localizationDelegate = new LocalizationDelegate(this);

    private Toolbar toolbar;
    private int contentViewId;
    private int title;

    /**
     * With these defaults, a subclass that sets nothing gets a toolbar and no up navigation.
     */
    private boolean toolbarShown = true;
    private @ActivityRole
    int activityRole = PARENT;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The delegate is hooked up before super.onCreate; this class's own locale callbacks are
        // empty, so subclasses override them to react.
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        // contentViewId stays 0 unless provideLayoutResource was called first, so subclasses must
        // call it before super.onCreate.
        setContentView(contentViewId);

        if (toolbarShown) {
            // The cast requires R.id.toolbar in the layout to be a MarqueeToolbar; if
            // showToolbar(false) was called, toolbar stays null and getToolbar returns null.
            toolbar = (MarqueeToolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (!isParent()) {
                // This must follow setSupportActionBar, since showUpNavigation does nothing while
                // there is no support action bar.
                showUpNavigation();
                toolbar.setNavigationOnClickListener(view -> {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                });
            }
        }
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping the base context with ViewPump lets view inflation for this activity be
        // intercepted.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplying the stored id reloads the title text from resources under the new
        // configuration, such as a changed locale.
        setTitle(title);
    }

    /*
    * Provide a layout resource for this activity.
    * */
    protected void provideLayoutResource(final int contentViewId) {
        this.contentViewId = contentViewId;
    }

    protected void showToolbar(final boolean showToolbar) {
        toolbarShown = showToolbar;
    }

    protected void setRole(final @ActivityRole int activityRole) {
        this.activityRole = activityRole;
    }

    protected boolean isParent() {
        return activityRole == PARENT;
    }

    /**
     * No back-stack entry is added, so Back does not bring the replaced fragment back; the tag is
     * the fragment's class simple name.
     */
    protected void beginTransactionForFragment(final Fragment fragment, @IdRes final int containerResId) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerResId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    public void beginTransactionForFragmentWithHistory(final Fragment fragment, @IdRes final int containerResId, final String holdingName) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(containerResId, fragment, fragment.getClass().getSimpleName());
        // The entry is named holdingName, so Back undoes this replacement.
        transaction.addToBackStack(holdingName);
        transaction.commit();
    }

    @Override
    public void setTitle(final int titleId) {
        super.setTitle(titleId);
        // The id is stored for onConfigurationChanged; when this runs before onCreate has set the
        // toolbar, only the activity title changes.
        title = titleId;

        if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        localizationDelegate.onResume();
    }

    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {
    }

    public final void setLanguage(final String language) {
        localizationDelegate.setLanguage(language);
    }

    public final void setLanguage(final Locale locale) {
        localizationDelegate.setLanguage(locale);
    }

    /**
     * Both setDefaultLanguage overloads only forward to setLanguage.
     */
    public final void setDefaultLanguage(final String language) {
        setLanguage(language);
    }

    public final void setDefaultLanguage(final Locale locale) {
        setLanguage(locale);
    }

    public final String getLanguage() {
        return localizationDelegate.getLanguage();
    }

    public final Locale getLocale() {
        return localizationDelegate.getLocale();
    }

    public void showUpNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void hideUpNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }
}
