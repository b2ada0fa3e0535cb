/*
 * Shows local backup pages in tabs. The toolbar is set as the action bar, a ViewPager gets an
 * ImportExportPagerAdapter on the support fragment manager, and the TabLayout is tied to that
 * pager so tab and page selection follow each other.
 */
package ch.huber.storagemanager.activities.localbackup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import ch.huber.storagemanager.R;

import com.google.android.material.tabs.TabLayout;

import app.ui.adapter.ImportExportPagerAdapter;

public class LocalBackupFragmentActivity extends AppCompatActivity
{

    private Toolbar toolbar;
    private ViewPager viewPager;

    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_local_backup_fragment);

        // Fields are resolved from the inflated layout before use, since the setup calls rely on
        // them being non-null.
        initViews();
        setupToolbar();
        setupPager();
        setupTabs();
    }

    private void setupTabs()
    {
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupToolbar()
    {
        setSupportActionBar(toolbar);
    }

    private void setupPager()
    {
        viewPager.setAdapter(new ImportExportPagerAdapter(getSupportFragmentManager(), this));
    }

    private void initViews()
    {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.local_backup_fragment_tablayout);
        viewPager = findViewById(R.id.local_backup_fragment_pager);
    }
}
