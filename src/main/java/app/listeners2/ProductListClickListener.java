/*
 * Click listener that forwards each click, with the clicked view, to
 * ProductListFragment.lambdaClearSearchFocus for the fragment given at construction.
 */
package app.listeners2;

import android.view.View;

import ch.huber.storagemanager.activities.products.list.ProductListFragment;

public final class ProductListClickListener implements View.OnClickListener {
    public final ProductListFragment fragment;

    public ProductListClickListener(ProductListFragment productListFragment) {
        this.fragment = productListFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductListFragment.lambdaClearSearchFocus(this.fragment, view);
    }
}
