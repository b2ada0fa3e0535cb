/*
 * Serves the purchaseorder_products table through TableProvider, matching its collection URI and a
 * numeric row id appended to contentUri.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "purchaseorder_products" table. */
class PurchaseorderproductProvider : TableProvider(AUTHORITY, "purchaseorder_products") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.purchaseorderproduct"
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/purchaseorder_products")
    }
}
