/*
 * Forwards a Boolean activity result, unchanged and unchecked, to
 * ProductEditFragment.onAttachmentsSavedResult together with the fragment given at construction.
 * The boxed value is not unboxed here.
 */
package listener;

import androidx.activity.result.ActivityResultCallback;

import ch.huber.storagemanager.activities.products.edit.ProductEditFragment;

public final class ProductEditFragmentSecondBooleanCallback implements ActivityResultCallback<Boolean> {

    public final ProductEditFragment fragment;

    public ProductEditFragmentSecondBooleanCallback(final ProductEditFragment fragment) {
        this.fragment = fragment;
    }

    // ActivityResultCallback
    @Override
    public final void onActivityResult(final Boolean result) {
        ProductEditFragment.onAttachmentsSavedResult(this.fragment, result);
    }
}
