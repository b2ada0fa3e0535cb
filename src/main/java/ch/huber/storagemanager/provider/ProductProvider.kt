package ch.huber.storagemanager.provider

import android.net.Uri

/** The "products" table. */
class ProductProvider : TableProvider(AUTHORITY, "products") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.product"
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/products")

        @JvmStatic
        fun getContentUri(): Uri = contentUri

        /** The product lists query the products table with its own columns. */
        @JvmStatic
        fun getContentUriProductList(): Uri = contentUri
    }
}
