/*
 * Child screen that shows GeneralSettingsFragment in the shared container under the settings
 * title.
 */
package lk.hac.halalindex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import lk.hac.halalindex.fragments.GeneralSettingsFragment;

public class SettingsActivity extends AbstractI18SupportToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        provideLayoutResource(R.layout.activity_main);
        setTitle(R.string.activity_title_settings);
        setRole(CHILD);

        super.onCreate(savedInstanceState);

        // Created by class name with no arguments, after super.onCreate has run.
        Fragment fragment = GeneralSettingsFragment.instantiate(this, GeneralSettingsFragment.class.getName());
        beginTransactionForFragment(fragment, R.id.container);

    }
}
