/*
 * Data access for order line items, held as OrderItem, through the order product content provider.
 * Deleting an item first deletes every transaction whose orderproduct column matches its rowId,
 * recalculating the stock of that transaction's product after each one, and then deletes the item
 * row. OrderDao.deleteOrder calls this for each item, so the same steps run for every item of a
 * deleted order. Lookups by id or selection return the first row or null, and list queries return
 * every row, empty when none match.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.format.ProductStockCalculator
import app.model.OrderItem
import ch.huber.storagemanager.provider.OrderproductProvider

object OrderProductDao {

    @JvmStatic
    fun deleteOrderProduct(context: Context, orderProduct: OrderItem): Int {
        // Transactions are handled before the item row goes, so everything linked to this rowId is
        // cleared before the item itself is removed.
        deleteRelated(context, orderProduct)
        return deleteById(context, orderProduct.rowId)
    }

    private fun deleteRelated(context: Context, orderProduct: OrderItem) {
        // delete transactions
        for (t in TransactionDao.queryList(context, "orderproduct=?", arrayOf(orderProduct.rowId.toString()), null)) {
            // Each matched transaction is deleted, then its product is reloaded through t.product
            // and its stock recalculated. An item with two transactions on the same product
            // triggers two recalculations.
            TransactionDao.delete(context, t)
            val product = ProductDao.getProduct(context, t.product)
            // A transaction whose product no longer loads is still deleted, but no stock update
            // follows for it.
            if (product != null) {
                ProductStockCalculator.updateProductStock(context, product)
            }
        }
    }

    private fun deleteById(context: Context, id: Long): Int {
        // Logged before the provider delete, whatever count it returns.
        Log.d("DB", "OrderProduct deleted (id=$id)")

        return context.contentResolver
                .delete(ContentUris.withAppendedId(OrderproductProvider.CONTENT_URI, id), null, null)
    }

    @JvmStatic
    fun getOrderProductById(context: Context, id: Long): OrderItem? {
        // The id is appended as the last path segment, so id 3 queries the content URI followed by
        // /3.
        val cursor = context.contentResolver
                .query(ContentUris.withAppendedId(OrderproductProvider.CONTENT_URI, id), null, null, null, null)
        var op: OrderItem? = null

        if (cursor != null) {
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                op = OrderItem(cursor)
            }
            cursor.close()
        }

        return op
    }

    @JvmStatic
    fun insertOrderProduct(context: Context, op: OrderItem): Uri? {
        return context.contentResolver.insert(OrderproductProvider.CONTENT_URI, op.toContentValues())
    }

    @JvmStatic
    fun queryOrderProducts(context: Context, selection: String?,
                           selectionArgs: Array<String>?, sortOrder: String?): List<OrderItem> {
        val orderProducts: MutableList<OrderItem> = ArrayList()
        val cursor = context.contentResolver
                .query(OrderproductProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder)

        if (cursor != null) {
            // On an empty result, isAfterLast is true right after moveToFirst, so an empty list is
            // returned, as it is for a null cursor.
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val orderProduct = OrderItem(cursor)
                orderProducts.add(orderProduct)
                cursor.moveToNext()
            }

            cursor.close()
        }

        return orderProducts
    }

    @JvmStatic
    fun queryOrderProduct(context: Context, selection: String?,
                          selectionArgs: Array<String>?, sortOrder: String?): OrderItem? {
        // Only the first row of the selection is read, in sortOrder order when given, and null
        // comes back when nothing matches.
        val cursor = context.contentResolver.query(OrderproductProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder)
        var op: OrderItem? = null

        if (cursor != null) {
            cursor.moveToFirst()

            if (!cursor.isAfterLast) {
                op = OrderItem(cursor)
            }

            cursor.close()
        }

        return op
    }

    @JvmStatic
    fun updateOrderProduct(context: Context, op: OrderItem): Int {
        // Updates the row with this item's rowId from its ContentValues and returns the number of
        // rows changed, 0 when that row is missing.
        return context.contentResolver.update(
                ContentUris.withAppendedId(OrderproductProvider.CONTENT_URI, op.rowId),
                op.toContentValues(),
                null, null)
    }

}
