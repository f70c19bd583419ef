/*
 * Child screen that shows the privacy policy text as the description of an about-libraries
 * fragment built by LibsBuilder, placed in the shared container.
 */
package lk.hac.halalindex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mikepenz.aboutlibraries.LibsBuilder;

public class PrivacyPolicyActivity extends AbstractI18SupportToolbarActivity {

    /**
     * Library identifiers left out of the list shown under the policy text.
     */
    public static final String[] EXCLUDED_STRINGS = {"AndroidIconics", "Eventbus", "fastadapter", "materialdrawer", "gson",
            "ShowcaseView", "appcompat_v7", "support_v4", "design", "recyclerview_v7", "volleyplus", "materialdrawer",
            "Eventbus", "materialize", "ion", "AboutLibraries", "calligraphy", "intellijannotations", "jodaTime"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        provideLayoutResource(R.layout.activity_main);
        setTitle(R.string.pref_title_privacy_policy);
        setRole(CHILD);

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();

        String privacy_policy = getString(R.string.privacy_policy);
        Fragment fragment = new LibsBuilder()
                .withExcludedLibraries(EXCLUDED_STRINGS)
                .withAboutDescription(privacy_policy)
                .supportFragment();

        beginTransactionForFragment(fragment, R.id.container);
    }
}
