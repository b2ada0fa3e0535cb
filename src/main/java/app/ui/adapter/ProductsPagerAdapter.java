package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.order.fragment.OrderEditFragment;
import app.order.fragment.OrderItemsFragment;
import ch.huber.storagemanager.R;

public class ProductsPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Each call to getItem for position 0 or 1 overwrites the matching field with the newly created
     * fragment.
     */
    private OrderEditFragment dataFragment;
    private OrderItemsFragment productsFragment;

    public ProductsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    // Number of pages
    @Override
    public int getCount() {
        // The count must match the switches in getPageTitle and getItem, which cover only positions 0 and 1.
        return 2;
    }

    // Tab title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 and 1 match no case and keep this empty title.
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
                dataFragment = new OrderEditFragment();
                f = dataFragment;
                break;
            case 1:
                productsFragment = new OrderItemsFragment();
                f = productsFragment;
                break;
            // Any other position returns null and leaves both stored fragment fields unchanged.
            default:
                f = null;
        }

        return f;
    }
}
