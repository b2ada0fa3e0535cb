/*
 * Serves the productStorageArea table, which links products to storage areas, through
 * TableProvider's collection and by-id URIs under CONTENT_URI.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "productStorageArea" table. */
class ProductStorageAreaProvider : TableProvider(AUTHORITY, "productStorageArea") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.productstoragearea"
        @JvmField
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/productStorageArea")
    }
}
