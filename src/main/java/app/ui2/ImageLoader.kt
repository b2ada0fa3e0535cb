package app.ui2

import android.content.Context
import android.widget.ImageView
import app.format.StockHelper
import app.model.Customer
import app.model.Product
import app.model.Supplier
import com.bumptech.glide.Glide

/**
 * Load images in different [ImageView]s
 */
object ImageLoader {
    /**
     * Load customer image from local file system or fall back on default
     *
     * @param context       Context to work in
     * @param customer      Customer to seek image or to use empty string to force default
     * @param imageView     ImageView to load image into
     * @param defaultId     Resource ID of default picture to load
     */
    fun loadCustomerImage(context: Context, customer: Customer?, imageView: ImageView, defaultId: Int) {
        // A null customer or an empty logo file name shows the default image. The click listener
        // is cleared so the view never keeps a handler set for an earlier customer.
        if (customer == null || customer.logoFileName.isNotEmpty() == false) {
            Glide.with(context)
                .load(defaultId)
                .into(imageView)
            imageView.setOnClickListener(null)
        } else {
            // A logo file name does not guarantee a logo file. When the lookup returns null, the
            // branch below falls back to the default and clears the listener.
            val customerImage = customer?.findLogoFile(context)
            if (customerImage != null) {
                Glide.with(context)
                    .load(customerImage)
                    .into(imageView)
                // Only a found image makes the view clickable, opening the customer file for
                // viewing.
                imageView.setOnClickListener { TextJoiner.openCustomerFile(context, customer) }
            } else {
                Glide.with(context)
                    .load(defaultId)
                    .into(imageView)
                imageView.setOnClickListener(null)
            }
        }
    }

    /**
     * Load invoice image from local file system or fall back on default
     *
     * @param context       Context to work in
     * @param product       Product to seek image or to use empty string to force default
     * @param imageView     ImageView to load image into
     * @param defaultId     Resource ID of default picture to load
     */
    fun loadInvoiceImage(context: Context, product: Product?, imageView: ImageView, defaultId: Int) {
        // Same rule as for customers, keyed on the picture file name. With no product or an empty
        // name, the default image is shown and no click handler is kept.
        if (product == null || product.pictureFileName.isNotEmpty() == false) {
            Glide.with(context)
                .load(defaultId)
                .into(imageView)
            imageView.setOnClickListener(null)
        } else {
            val invoiceImage = product?.findPictureFile(context)
            if (invoiceImage != null) {
                Glide.with(context)
                    .load(invoiceImage)
                    .into(imageView)
                // The click handler is attached only after a picture file was found.
                imageView.setOnClickListener { StockHelper.openImageLarge(context, product) }
            } else {
                Glide.with(context)
                    .load(defaultId)
                    .into(imageView)
                imageView.setOnClickListener(null)
            }
        }
    }

    /**
     * Load supplier image from local file system or fall back on default
     *
     * @param context       Context to work in
     * @param supplier      Supplier to seek logo or null to force default
     * @param imageView     ImageView to load image into
     * @param defaultId     Resource ID of default picture to load
     */
    fun loadSupplierImage(context: Context, supplier: Supplier?, imageView: ImageView, defaultId: Int) {
        // With no supplier or an empty logo file name, the default image is shown and any earlier
        // click handler is removed.
        if (supplier == null || supplier.logoFileName.isNotEmpty() == false) {
            Glide.with(context)
                .load(defaultId)
                .into(imageView)
            imageView.setOnClickListener(null)
        } else {
            // A null result here also falls back to the default image with no handler.
            val supplierImage = supplier?.getLogoFile(context)
            if (supplierImage != null) {
                Glide.with(context)
                    .load(supplierImage)
                    .into(imageView)
                imageView.setOnClickListener { TextJoiner.openSupplierFile(context, supplier) }
            } else {
                Glide.with(context)
                    .load(defaultId)
                    .into(imageView)
                imageView.setOnClickListener(null)
            }
        }
    }
}
