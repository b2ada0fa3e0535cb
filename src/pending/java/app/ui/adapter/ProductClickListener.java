/*
 * Click listener for one product, passing the owning ProductAdapter, that product and the clicked
 * view to ProductAdapter.onClick.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Product;

public final class ProductClickListener implements View.OnClickListener {
    public final ProductAdapter owner;
    public final Product item;

    public ProductClickListener(ProductAdapter owner, Product item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ProductAdapter.onClick(owner, item, view);
    }
}
