/*
 * Create, read, update and delete for offer line items, held as OfferItem, through the offer
 * product content provider. Rows are addressed by rowId appended to the content URI. Single
 * lookups return the first row or null, and the list query returns every row. deleteOfferProduct
 * passes through beforeDelete, whose body is empty, and then deletes only the item's own row,
 * touching no other table.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.model.OfferItem
import ch.huber.storagemanager.provider.OfferproductProvider

object OfferProductDao {

    @JvmStatic
    fun deleteOfferProduct(context: Context, offerProduct: OfferItem): Int {
        beforeDelete(context, offerProduct)
        // Returns the provider's count of deleted rows for this rowId.
        return deleteById(context, offerProduct.rowId)
    }

    private fun beforeDelete(context: Context, offerProduct: OfferItem) {
    }

    private fun deleteById(context: Context, id: Long): Int {
        // Logged before the delete call, regardless of how many rows it then removes.
        Log.d("DB", "OfferProduct deleted (id=$id)")

        return context.contentResolver
                .delete(ContentUris.withAppendedId(OfferproductProvider.CONTENT_URI, id), null, null)
    }

    @JvmStatic
    fun getOfferProductById(context: Context, id: Long): OfferItem? {
        // The id becomes the last path segment, so id 12 queries the content URI followed by /12.
        val cursor = context.contentResolver.query(ContentUris.withAppendedId(OfferproductProvider.CONTENT_URI, id), null, null, null, null)
        var op: OfferItem? = null

        if (cursor != null) {
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                op = OfferItem(cursor)
            }
            cursor.close()
        }

        return op
    }

    @JvmStatic
    fun insertOfferProduct(context: Context, op: OfferItem): Uri? {
        return context.contentResolver.insert(OfferproductProvider.CONTENT_URI, op.toContentValues())
    }

    @JvmStatic
    fun queryOfferProducts(context: Context, selection: String?,
                           selectionArgs: Array<String>?, sortOrder: String?): List<OfferItem> {
        val orderProducts: MutableList<OfferItem> = ArrayList()
        val cursor = context.contentResolver
                .query(OfferproductProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder)

        if (cursor != null) {
            // A null cursor or an empty result both return an empty list, because an empty cursor
            // is after last straight after moveToFirst.
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val orderProduct = OfferItem(cursor)
                orderProducts.add(orderProduct)
                cursor.moveToNext()
            }
            cursor.close()
        }

        return orderProducts
    }

    @JvmStatic
    fun queryOfferProduct(context: Context, selection: String?,
                          selectionArgs: Array<String>?, sortOrder: String?): OfferItem? {
        // Only the first row of the selection is used, in sortOrder order when one is given, and
        // the rest are ignored.
        val cursor = context.contentResolver.query(OfferproductProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder)
        var op: OfferItem? = null

        if (cursor != null) {
            cursor.moveToFirst()

            if (!cursor.isAfterLast) {
                op = OfferItem(cursor)
            }
            cursor.close()
        }

        return op
    }

    @JvmStatic
    fun updateOfferProduct(context: Context, op: OfferItem): Int {
        // Writes all of the item's ContentValues to the row with its rowId and returns how many
        // rows changed, which is 0 if that row no longer exists.
        return context.contentResolver.update(
                ContentUris.withAppendedId(OfferproductProvider.CONTENT_URI, op.rowId),
                op.toContentValues(),
                null, null)
    }
}
