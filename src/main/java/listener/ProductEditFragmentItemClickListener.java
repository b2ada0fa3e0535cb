/*
 * Binds one Product to a click on a view: the click passes the fragment, the product chosen at
 * construction and the clicked view to ProductEditFragment.onDeleteClick. Each item therefore
 * needs its own listener instance.
 */
package listener;

import android.view.View;

import ch.huber.storagemanager.activities.products.edit.ProductEditFragment;
import app.model.Product;

public final class ProductEditFragmentItemClickListener implements View.OnClickListener {
    public final ProductEditFragment fragment;
    public final Product item;

    public ProductEditFragmentItemClickListener(final ProductEditFragment fragment,
                                                final Product item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        ProductEditFragment.onDeleteClick(this.fragment, this.item, view);
    }
}
