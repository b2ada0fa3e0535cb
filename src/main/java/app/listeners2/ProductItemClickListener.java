/*
 * Click listener that holds a product list fragment and one product, and on each click passes
 * both, together with the clicked view, to ProductListFragment.lambdaDeleteProduct.
 */
package app.listeners2;

import android.view.View;

import ch.huber.storagemanager.activities.products.list.ProductListFragment;

import app.model.Product;

public final class ProductItemClickListener implements View.OnClickListener {
    public final ProductListFragment productListFragment;
    /**
     * The product is fixed at construction, so one instance always acts on the same product.
     */
    public final Product product;

    public ProductItemClickListener(ProductListFragment productListFragment, Product product) {
        this.productListFragment = productListFragment;
        this.product = product;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductListFragment.lambdaDeleteProduct(this.productListFragment, this.product, view);
    }
}
