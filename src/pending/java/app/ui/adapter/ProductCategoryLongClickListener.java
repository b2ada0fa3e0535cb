/*
 * Long-click listener for one titled description, forwarding adapter, item and view to
 * ProductCategoryAdapter.onLongClick and returning its result, where true tells Android the press
 * was consumed.
 */
package app.ui.adapter;

import android.view.View;

import app.model.TitledDescription;

public final class ProductCategoryLongClickListener implements View.OnLongClickListener {
    public final ProductCategoryAdapter owner;
    public final TitledDescription item;

    public ProductCategoryLongClickListener(ProductCategoryAdapter owner, TitledDescription item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return ProductCategoryAdapter.onLongClick(owner, item, view);
    }
}
