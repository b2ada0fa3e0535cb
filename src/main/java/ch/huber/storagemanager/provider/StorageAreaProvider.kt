/*
 * Serves the storage_area table through TableProvider's collection and single-row URIs, exposed to
 * callers as contentUri.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "storage_area" table. */
class StorageAreaProvider : TableProvider(AUTHORITY, "storage_area") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.storagearea"
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/storage_area")
    }
}
