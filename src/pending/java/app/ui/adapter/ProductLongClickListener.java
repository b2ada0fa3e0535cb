/*
 * Long-click listener for one product that returns ProductAdapter.onLongClick's result for
 * adapter, product and view; true consumes the long press.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Product;

public final class ProductLongClickListener implements View.OnLongClickListener {
    public final ProductAdapter owner;
    public final Product item;

    public ProductLongClickListener(ProductAdapter owner, Product item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return ProductAdapter.onLongClick(owner, item, view);
    }
}
