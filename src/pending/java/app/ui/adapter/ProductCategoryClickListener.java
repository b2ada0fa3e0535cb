/*
 * Click listener for one titled description in a ProductCategoryAdapter list; each click passes
 * adapter, item and clicked view to ProductCategoryAdapter.onClick.
 */
package app.ui.adapter;

import android.view.View;

import app.model.TitledDescription;

public final class ProductCategoryClickListener implements View.OnClickListener {
    public final ProductCategoryAdapter owner;
    public final TitledDescription item;

    public ProductCategoryClickListener(ProductCategoryAdapter owner, TitledDescription item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ProductCategoryAdapter.onClick(owner, item, view);
    }
}
