/*
 * Forwards a view click to ProductEditActivity.onCancelConfirmed, passing along the clicked view
 * and the activity given at construction.
 */
package listener;

import android.view.View;

import ch.huber.storagemanager.activities.products.edit.ProductEditActivity;

public final class ProductEditActivityClickListener implements View.OnClickListener {
    public final ProductEditActivity activity;

    public ProductEditActivityClickListener(final ProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        ProductEditActivity.onCancelConfirmed(this.activity, view);
    }
}
