/*
 * Offer data access over the offer content provider, with a delete that clears dependent records
 * first. deleteOffer removes every offer item whose offer column equals the offer's rowId, then
 * the attachments tagged with the OFFER type and that id, and last the offer row. queryOffer
 * returns only the first match. OrderDao uses it to find the offer linked to an order through
 * order_id.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.model.Attachment
import app.model.Offer
import ch.huber.storagemanager.provider.OfferProvider

object OfferDao {

    @JvmStatic
    fun queryOffer(context: Context, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Offer? {
        // When the selection matches several offers, sortOrder decides which one becomes first and
        // is returned. A null or empty cursor gives null.
        val cursor = context.contentResolver.query(OfferProvider.contentUri, null, selection, selectionArgs, sortOrder)
        var offer: Offer? = null

        if (cursor != null) {
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                offer = Offer(cursor)
            }
            cursor.close()
        }
        return offer
    }

    @JvmStatic
    fun updateOffer(context: Context, offer: Offer): Int {
        // Addresses the row by rowId and returns the provider's count of updated rows, so 0 means
        // no offer had that id.
        return context.contentResolver.update(ContentUris.withAppendedId(OfferProvider.contentUri, offer.rowId),
                offer.toContentValues(), null, null)

    }

    @JvmStatic
    fun deleteOffer(context: Context, offer: Offer): Int {
        // Offer items and attachments are removed before the offer row, while their lookups by the
        // offer's rowId can still be made.
        deleteRelated(context, offer)
        return deleteById(context, offer.rowId)
    }

    private fun deleteRelated(context: Context, offer: Offer) {
        // Items are deleted one at a time through OfferProductDao, so an offer with five items
        // costs five separate provider delete calls.
        for (op in OfferProductDao.queryOfferProducts(context, "offer=?", arrayOf(offer.rowId.toString()), null)) {
            OfferProductDao.deleteOfferProduct(context, op)
        }
        // delete attachments
        val attachments = AttachmentDao.queryAttachments(context, "sourceType =? AND sourceId =?", arrayOf(Attachment.AttachmentType.OFFER.code.toString(), offer.rowId.toString()), null)
        // Only attachments carrying both the OFFER type code and this offer's rowId are selected.
        AttachmentDao.deleteAttachments(context, attachments)
    }

    private fun deleteById(context: Context, id: Long): Int {
        // Logged before the delete, so it appears even if no row is removed.
        Log.d("DB", "Offer deleted (id=$id)")

        return context.contentResolver
                .delete(ContentUris.withAppendedId(OfferProvider.contentUri, id), null, null)
    }

    @JvmStatic
    fun insertOffer(context: Context, offer: Offer): Uri? {
        return context.contentResolver.insert(OfferProvider.contentUri, offer.toContentValues())
    }

    @JvmStatic
    fun queryOffers(context: Context, selection: String?,
                    selectionArgs: Array<String>?, sortOrder: String?): List<Offer> {
        val offers: MutableList<Offer> = ArrayList()
        val cursor = context.contentResolver
                .query(OfferProvider.contentUri, null, selection, selectionArgs, sortOrder)

        if (cursor != null) {
            // An empty cursor leaves isAfterLast true after moveToFirst, so the loop is skipped.
            // Both that and a null cursor yield an empty list.
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val offer = Offer(cursor)
                offers.add(offer)
                cursor.moveToNext()
            }
            cursor.close()
        }

        return offers
    }

    @JvmStatic
    fun getOfferById(context: Context, id: Long): Offer? {
        val cursor = context.contentResolver.query(ContentUris.withAppendedId(OfferProvider.contentUri, id), null, null, null, null)
        var offer: Offer? = null

        if (cursor != null) {
            cursor.moveToFirst()
            // The id lookup reads at most the first row, so the result is that offer or null.
            if (!cursor.isAfterLast) {
                offer = Offer(cursor)
            }
            cursor.close()
        }

        return offer
    }

}
