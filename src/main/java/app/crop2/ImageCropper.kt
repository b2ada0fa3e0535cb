package app.crop2

import android.graphics.Bitmap
import android.net.Uri
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

object ImageCropper {
    private fun buildCropOptions(sourceUri: Uri?): CropImageContractOptions {
        return CropImageContractOptions(null, CropImageOptions().apply {
            autoZoomEnabled = false
            guidelines = CropImageView.Guidelines.ON
            cropShape = CropImageView.CropShape.OVAL
            fixAspectRatio = true
            initialCropWindowPaddingRatio = 0f
            outputRequestWidth = 640
            outputRequestHeight = 640
            outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
            outputCompressFormat = Bitmap.CompressFormat.JPEG
            outputCompressQuality = 90

            // The output file is set only when one is given; otherwise the cropper picks one.
            sourceUri?.let { customOutputUri = it }
        })
    }

    /**
     * Both variants share every other setting: the first takes the picture from the camera, the
     * second from the gallery.
     */
    fun createCropOptions(sourceUri: Uri?): CropImageContractOptions {
        val options = buildCropOptions(sourceUri)

        options.cropImageOptions.imageSourceIncludeGallery = false
        options.cropImageOptions.imageSourceIncludeCamera = true
        return options
    }

    fun createCropOptionsAlt(sourceUri: Uri?): CropImageContractOptions {
        val options = buildCropOptions(sourceUri)

        options.cropImageOptions.imageSourceIncludeGallery = true
        options.cropImageOptions.imageSourceIncludeCamera = false
        return options
    }
}
