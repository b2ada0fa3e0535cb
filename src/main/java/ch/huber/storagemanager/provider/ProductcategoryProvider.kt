/*
 * Serves the product_categories table through TableProvider's collection and by-id URIs, with
 * CONTENT_URI naming the whole table.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "product_categories" table. */
class ProductcategoryProvider : TableProvider(AUTHORITY, "product_categories") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.productcategory"
        @JvmField
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/product_categories")
    }
}
