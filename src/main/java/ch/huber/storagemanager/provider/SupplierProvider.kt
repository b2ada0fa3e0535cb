/*
 * Serves the suppliers table through TableProvider's collection and single-row URIs, exposed to
 * callers as contentUri.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "suppliers" table. */
class SupplierProvider : TableProvider(AUTHORITY, "suppliers") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.supplier"
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/suppliers")
    }
}
