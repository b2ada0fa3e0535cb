/*
 * Supplies a two-page pager: page 0 is an OfferDataFragment titled with the "data" string and page
 * 1 is a DataFragment titled with the "products" string. The default branches return an empty
 * title or a null fragment, and they are reached only for positions other than 0 and 1.
 */
package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.offer.DataFragment;
import app.offer.OfferDataFragment;

import ch.huber.storagemanager.R;

public class OrderPagerAdapter2 extends androidx.fragment.app.FragmentPagerAdapter {

    private Context context;

    public OrderPagerAdapter2(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.data);
            case 1:
                return context.getString(R.string.products);
            default:
                return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new OfferDataFragment();
            case 1:
                return new DataFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem and getPageTitle.
        return 2;
    }
}
