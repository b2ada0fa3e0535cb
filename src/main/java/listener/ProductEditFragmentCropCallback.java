/*
 * Receives the crop result for the fragment it was built with and hands both to
 * ProductEditFragment.onCropDone. The result object is passed on unchanged, with no checks of its
 * own here.
 */
package listener;

import androidx.activity.result.ActivityResultCallback;

import ch.huber.storagemanager.activities.products.edit.ProductEditFragment;

import com.canhub.cropper.CropImageView;

public final class ProductEditFragmentCropCallback implements ActivityResultCallback<CropImageView.CropResult> {
    public final ProductEditFragment fragment;

    public ProductEditFragmentCropCallback(final ProductEditFragment fragment) {
        this.fragment = fragment;
    }

    // ActivityResultCallback
    @Override
    public final void onActivityResult(final CropImageView.CropResult cropResult) {
        ProductEditFragment.onCropDone(this.fragment, cropResult);
    }
}
