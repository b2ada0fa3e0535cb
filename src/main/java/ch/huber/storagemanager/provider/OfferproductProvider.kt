/*
 * Serves the offer_products table through TableProvider, matching the collection URI and a numeric
 * row id under CONTENT_URI.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "offer_products" table. */
class OfferproductProvider : TableProvider(AUTHORITY, "offer_products") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.offerproduct"
        @JvmField
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/offer_products")
    }
}
