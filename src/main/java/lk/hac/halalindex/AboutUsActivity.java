/*
 * Shows the about screen as a child activity: layout, title and role are set before the base setup
 * runs, and every resume puts a fragment into the container that lists libraries, leaves out the
 * names in EXCLUDED_STRINGS and shows the app description.
 */
package lk.hac.halalindex;

import android.os.Bundle;

import com.mikepenz.aboutlibraries.LibsBuilder;

public class AboutUsActivity extends AbstractI18SupportToolbarActivity {

    public static final String EXCLUDED_STRINGS[] = {
            "AndroidIconics", "Eventbus", "fastadapter", "materialdrawer", "gson", "ShowcaseView", "appcompat_v7", "support_v4", "design",
            "recyclerview_v7", "volleyplus", "materialdrawer", "Eventbus", "materialize", "ion", "AboutLibraries", "calligraphy",
            "intellijannotations", "jodaTime"
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // These calls must come before super.onCreate, because the base onCreate reads the stored
        // layout id and role to inflate the view and decide on up navigation.
        provideLayoutResource(R.layout.activity_main);
        setTitle(R.string.activity_title_about_hac);
        setRole(CHILD);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final String description = getString(R.string.description_text);
        // This runs on every resume, so the fragment in R.id.container is replaced by a new one
        // each time.
        beginTransactionForFragment(new LibsBuilder()
                .withExcludedLibraries(EXCLUDED_STRINGS)
                .withAboutDescription(description)
                .supportFragment(), R.id.container);
    }
}
