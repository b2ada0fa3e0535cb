/*
 * Serves the storage table through TableProvider's collection and single-row URIs, exposed to
 * callers as contentUri.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "storage" table. */
class StorageProvider : TableProvider(AUTHORITY, "storage") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.storage"
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/storage")
    }
}
