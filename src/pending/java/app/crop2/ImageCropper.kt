package app.crop2

import android.graphics.Bitmap
import android.net.Uri
import c6.k_2
import c6.l_2
import com.canhub.cropper.CropImageView

object ImageCropper {
    private fun buildCropOptions(sourceUri: Uri?): k_2 {
        return l_2.b {
            h(false)
            e(
                CropImageView.Guidelines.ON
            )
            c(
                CropImageView.CropShape.OVAL
            )
            d(true)
            g(0f)
            l(640, 640)
            i(
                Bitmap.CompressFormat.JPEG
            )
            j(90)

            // The source is set only when one is given; otherwise it stays unset.
            sourceUri?.let { k(it) }
        }
    }

    /**
     * Both variants share every other setting and differ only in the two flags passed to f, given
     * in swapped order.
     */
    fun createCropOptions(sourceUri: Uri?): k_2 {
        val options = buildCropOptions(sourceUri)

        options.f(false, true)
        return options
    }

    fun createCropOptionsAlt(sourceUri: Uri?): k_2 {
        val options = buildCropOptions(sourceUri)

        options.f(true, false)
        return options
    }
}
