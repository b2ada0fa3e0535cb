/*
 * Hosts a tabbed import/export screen. The layout's toolbar becomes the action bar, and a pager
 * filled by ImportExportAltPagerAdapter on the support fragment manager supplies the pages that
 * the tab strip mirrors.
 */
package ch.huber.storagemanager.activities.importexport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import ch.huber.storagemanager.R;

import com.google.android.material.tabs.TabLayout;

import app.ui.adapter.ImportExportAltPagerAdapter;

public class ImportExportFragmentActivity extends AppCompatActivity
{

    private Toolbar toolbar;
    private ViewPager viewPager;

    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_importexport_fragment);

        // View lookups must run first, because every setup step dereferences these fields and
        // would throw on null otherwise.
        initViews();
        setupToolbar();
        setupPager();
        setupTabs();
    }

    private void setupTabs()
    {
        // Tabs are built from the pager adapter's pages and stay in step with swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupToolbar()
    {
        setSupportActionBar(toolbar);
    }

    private void setupPager()
    {
        viewPager.setAdapter(new ImportExportAltPagerAdapter(getSupportFragmentManager(), this));
    }

    private void initViews()
    {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.importexport_fragment_tablayout);
        viewPager = findViewById(R.id.importexport_fragment_pager);
    }
}
