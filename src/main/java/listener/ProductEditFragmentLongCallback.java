/*
 * Forwards a Long activity result with the stored fragment to
 * ProductEditFragment.onCategoryChosen. The boxed Long is passed through without unboxing, so no
 * check on its value happens here.
 */
package listener;

import androidx.activity.result.ActivityResultCallback;

import ch.huber.storagemanager.activities.products.edit.ProductEditFragment;

public final class ProductEditFragmentLongCallback implements ActivityResultCallback<Long> {
    public final ProductEditFragment fragment;

    public ProductEditFragmentLongCallback(final ProductEditFragment fragment) {
        this.fragment = fragment;
    }

    // ActivityResultCallback
    @Override
    public final void onActivityResult(final Long result) {
        ProductEditFragment.onCategoryChosen(this.fragment, result);
    }
}
