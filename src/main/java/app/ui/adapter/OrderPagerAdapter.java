/*
 * Supplies a two-page pager: page 0 builds a PurchaseOrderFragment and page 1 a
 * PurchaseOrderProductsFragment, with titles read from string resources through the stored
 * context. getItem builds a fresh fragment on each call and keeps the latest one of each kind in a
 * field.
 */
package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.purchaseorder.ui.PurchaseOrderFragment;
import app.purchaseorder.ui.PurchaseOrderProductsFragment;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private PurchaseOrderFragment dataFragment;
    private PurchaseOrderProductsFragment productsFragment;

    public OrderPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 get an empty title.
        switch (position) {
            case 0:
                return context.getString(ch.huber.storagemanager.R.string.data);
            case 1:
                return context.getString(ch.huber.storagemanager.R.string.products);
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        // Any other position returns null, but the fixed count of 2 keeps the pager from asking
        // for one.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = dataFragment = new PurchaseOrderFragment();
                break;
            case 1:
                fragment = productsFragment = new PurchaseOrderProductsFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
