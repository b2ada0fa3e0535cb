/*
 * Click handler for the action on one product category row. It passes its fragment, that category
 * and the clicked view to the fragment's static delete call.
 */
package app.listeners;

import android.view.View;

import ch.huber.storagemanager.activities.productcategories.list.ProductCategoryListFragment;

import app.model.TitledDescription;

public final class ProductCategoryActionClickListener implements View.OnClickListener {

    public final ProductCategoryListFragment fragment;
    public final TitledDescription category;

    public ProductCategoryActionClickListener(ProductCategoryListFragment fragment, TitledDescription category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public final void onClick(View v) {
        ProductCategoryListFragment.callDeleteProductCategory(fragment, category, v);
    }

}
