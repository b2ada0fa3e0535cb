/*
 * Forwards the Uri delivered by an activity result, together with the fragment given at
 * construction, to ProductEditFragment.onImageChosen without inspecting it.
 */
package listener;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import ch.huber.storagemanager.activities.products.edit.ProductEditFragment;

public final class ProductEditFragmentUriCallback implements ActivityResultCallback<Uri> {
    public final ProductEditFragment fragment;

    public ProductEditFragmentUriCallback(final ProductEditFragment fragment) {
        this.fragment = fragment;
    }

    // ActivityResultCallback
    @Override
    public final void onActivityResult(final Uri uri) {
        ProductEditFragment.onImageChosen(this.fragment, uri);
    }
}
