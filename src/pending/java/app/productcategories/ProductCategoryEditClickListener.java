/*
 * Forwards a click to ProductCategoryEditFragment.onDeleteClick, passing the fragment and the
 * category captured at construction.
 */
package app.productcategories;

import android.view.View;

import ch.huber.storagemanager.activities.productcategories.edit.ProductCategoryEditFragment;

import app.model.TitledDescription;

public final class ProductCategoryEditClickListener implements View.OnClickListener {
    public final ProductCategoryEditFragment fragment;
    public final TitledDescription category;

    @Override
    public final void onClick(View view) {
        ProductCategoryEditFragment.onDeleteClick(this.fragment, this.category, view);
    }

    /**
     * Both values are stored as given and passed unchanged with every click.
     */
    public ProductCategoryEditClickListener(ProductCategoryEditFragment passedFragment, TitledDescription passedCategory) {
        this.fragment = passedFragment;
        this.category = passedCategory;
    }
}
