/*
 * Supplies a two-page pager whose position 0 shows the local backup export fragment and position 1
 * the local backup import fragment. getCount fixes two pages, while getPageTitle and getItem
 * switch on the same positions, with titles coming from string resources through the context given
 * to the constructor.
 */
package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ch.huber.storagemanager.activities.localbackup.LocalBackupExportFragment;
import ch.huber.storagemanager.activities.localbackup.LocalBackupImportFragment;
import ch.huber.storagemanager.R;

public class ImportExportPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public ImportExportPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    // Number of pages
    @Override
    public int getCount() {
        // Raising this without adding cases below would give the new pages an empty title from
        // getPageTitle and a null from getItem.
        return 2;
    }

    // Tab title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = context.getString(R.string.export);
                break;
            case 1:
                title = context.getString(R.string.import_);
                break;
        }

        return title;
    }

    // Creates the fragment shown at the given position
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for the position yet,
        // so each call builds a new instance.
        Fragment f;

        switch (position) {
            case 0:
                f = new LocalBackupExportFragment();
                break;
            case 1:
                f = new LocalBackupImportFragment();
                break;
            default:
                f = null;
        }

        return f;
    }
}
