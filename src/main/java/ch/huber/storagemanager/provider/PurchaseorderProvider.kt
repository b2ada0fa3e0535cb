/*
 * Serves the purchaseorders table through TableProvider's collection and single-row URIs, exposed
 * to callers as contentUri.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "purchaseorders" table. */
class PurchaseorderProvider : TableProvider(AUTHORITY, "purchaseorders") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.purchaseorder"
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/purchaseorders")
    }
}
