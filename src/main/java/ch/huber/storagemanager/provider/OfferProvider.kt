/*
 * Gives the offers table TableProvider's collection and single-row URIs under its own authority,
 * published as contentUri.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "offers" table. */
class OfferProvider : TableProvider(AUTHORITY, "offers") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.offer"
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/offers")
    }
}
