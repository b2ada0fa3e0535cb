/*
 * Adapts a view click to the fragment by passing the fragment stored at construction and the
 * clicked view to ProductEditFragment.onSaveImageClick.
 */
package listener;

import android.view.View;

import ch.huber.storagemanager.activities.products.edit.ProductEditFragment;

public final class ProductEditFragmentClickListener implements View.OnClickListener {
    public final ProductEditFragment fragment;

    public ProductEditFragmentClickListener(final ProductEditFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(final View view) {
        ProductEditFragment.onSaveImageClick(this.fragment, view);
    }
}
