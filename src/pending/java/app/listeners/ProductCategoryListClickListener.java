/*
 * Click handler that forwards its fragment and the clicked view to the fragment's static call that
 * resets the search view.
 */
package app.listeners;

import android.view.View;

import ch.huber.storagemanager.activities.productcategories.list.ProductCategoryListFragment;

public final class ProductCategoryListClickListener implements View.OnClickListener {

    public final ProductCategoryListFragment fragment;

    public ProductCategoryListClickListener(ProductCategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ProductCategoryListFragment.callResetSearchView(fragment, v);
    }

}
