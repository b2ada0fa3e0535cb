/*
 * Serves the orders table through TableProvider; contentUri and CONTENT_URI are the same URI, so
 * callers can use either name.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "orders" table. */
class OrderProvider : TableProvider(AUTHORITY, "orders") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.order"
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/orders")
        @JvmField
        val CONTENT_URI: Uri = contentUri
    }
}
