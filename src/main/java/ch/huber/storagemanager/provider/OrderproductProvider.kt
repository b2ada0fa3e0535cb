/*
 * Serves the order_products table through TableProvider, matching the collection URI and one
 * numeric row id under CONTENT_URI.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "order_products" table. */
class OrderproductProvider : TableProvider(AUTHORITY, "order_products") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.orderproduct"
        @JvmField
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/order_products")
    }
}
