/*
 * Hosts the app's preference screens in one container. On first creation it places a
 * SettingsFragment there. When a nested preference screen is opened, it stacks another
 * SettingsFragment rooted at that screen's key, so Back returns to the parent screen.
 */
package ch.huber.storagemanager.activities.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.settings.SettingsFragment;
import ch.huber.storagemanager.R;

public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback
{

    private Toolbar toolbar;

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        // PreferenceFragmentCompat reads this argument key to choose its root screen, so the new
        // fragment shows only the tapped sub-screen.
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());
        fragment.setArguments(args);

        // The fragment is added over the current one and recorded on the back stack under the same
        // key, so popping it restores the previous screen.
        ft.add(R.id.settings_fragment, fragment, pref.getKey());
        ft.addToBackStack(pref.getKey());
        ft.commit();

        // True reports the navigation as handled by this activity.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findToolbar();
        setupToolbar();
        // On recreation the fragment manager restores the existing fragments, so adding one again
        // here would duplicate it.
        if(savedInstanceState == null)
        {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
            if(fragment == null) fragment = new SettingsFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.settings_fragment, fragment);
            ft.commit();
        }
    }

    private void setupToolbar()
    {
        setSupportActionBar(toolbar);
    }

    private void findToolbar()
    {
        toolbar = findViewById(R.id.toolbar);
    }
}
