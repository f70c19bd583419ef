/*
 * Provides an intro-screen base activity whose language is managed by a LocalizationDelegate and
 * whose base context is wrapped by ViewPump. The delegate is fed this activity's onCreate and
 * onResume calls, and the public language getters and setters forward to it. Locale-change
 * callbacks come back to the two empty hooks, which subclasses may override.
 */
package lk.hac.halalindex.fragments.slides;

import android.content.Context;
import android.os.Bundle;

import com.akexorcist.localizationactivity.LocalizationDelegate;
import com.akexorcist.localizationactivity.OnLocaleChangedListener;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

public abstract class AbstractMaterialIntroI18SupportActivity extends MaterialIntroActivity implements OnLocaleChangedListener {
    private LocalizationDelegate localizationDelegate = new LocalizationDelegate(this);

    /**
     * The activity registers itself as the listener before the delegate's onCreate runs. Both of
     * these run before the intro screen's own setup in super.onCreate.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override protected void onResume() {
        super.onResume();
        localizationDelegate.onResume();
    }

    /**
     * Wrapping with ViewPump lets its interceptors act on views inflated through this activity's
     * context.
     */
    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public final void setLanguage(String language) {
        localizationDelegate.setLanguage(language);
    }

    public final void setLanguage(Locale locale) {
        localizationDelegate.setLanguage(locale);
    }

    public final void setDefaultLanguage(String language) {
        localizationDelegate.setDefaultLanguage(language);
    }

    public final void setDefaultLanguage(Locale locale) {
        localizationDelegate.setDefaultLanguage(locale);
    }

    public final String getLanguage() {
        return localizationDelegate.getLanguage();
    }

    public final Locale getLocale() {
        return localizationDelegate.getLocale();
    }

    @Override public void onBeforeLocaleChanged() { }
    @Override public void onAfterLocaleChanged() { }
}
