package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ch.huber.storagemanager.R;
import order.show.OrderDataFragment;
import order.show.OrderProductsFragment;

public class DataProductsPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public DataProductsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    // Number of pages
    @Override
    public int getCount() {
        // This count must match the cases in getPageTitle and getItem below, which handle only positions 0 and 1.
        return 2;
    }

    // Tab title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 match no case and get this empty title.
        String title = "";
        switch (position) {
            case 0:
                title = context.getString(R.string.data);
                break;
            case 1:
                title = context.getString(R.string.products);
                break;
        }

        return title;
    }

    // Creates the fragment shown at the given position
    @Override
    public Fragment getItem(int position) {
        Fragment f;

        switch (position) {
            case 0:
                f = new OrderDataFragment();
                break;
            case 1:
                f = new OrderProductsFragment();
                break;
            // Any other position yields null, so the count and both switches must grow together
            // when a page is added.
            default:
                f = null;
        }

        return f;
    }
}
