/*
 * Order data access over the order content provider, with a cascading delete that touches several
 * other tables. deleteOrder works through them in order: first the order items, each of which
 * deletes its own transactions and recalculates stock. Next come the transactions still linked by
 * order_nr, with a stock recalculation for each affected product. Then the offer linked through
 * order_id is kept but unlinked, the attachments of the ORDER type are deleted, and finally the
 * order row. Orders are addressed by id rather than rowId in every URI here.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.format.ProductStockCalculator
import app.model.Attachment
import app.model.Order
import ch.huber.storagemanager.provider.OrderProvider

object OrderDao {

    @JvmStatic
    fun deleteOrder(context: Context, order: Order?): Int {
        // A null order returns -1 without any provider call, which callers can tell apart from 0,
        // meaning no row was deleted.
        return if (order != null) {
            deleteRelated(context, order)
            deleteById(context, order.id)
        } else {
            -1
        }
    }

    private fun deleteRelated(context: Context, order: Order) {
        // Order items go first. Each deleteOrderProduct call deletes the transactions carrying its
        // orderproduct id, so those are already gone when the next loop queries by order_nr.
        for (op in OrderProductDao.queryOrderProducts(context, "order_nr=?", arrayOf(order.id.toString()), null)) {
            OrderProductDao.deleteOrderProduct(context, op)
        }

        // delete transactions
        for (t in TransactionDao.queryList(context, "order_nr=?", arrayOf(order.id.toString()), null)) {
            // The transaction is deleted before its product is loaded and recalculated, and each
            // transaction triggers its own recalculation. A product with three transactions on
            // this order is therefore recalculated three times.
            TransactionDao.delete(context, t)
            val product = ProductDao.getProduct(context, t.product)
            // When getProduct finds no product for t.product, the transaction is still deleted but
            // no stock recalculation runs.
            if (product != null) {
                ProductStockCalculator.updateProductStock(context, product)
            }
        }

        // delete offer relation
        val offer = OfferDao.queryOffer(context, "order_id=?", arrayOf(order.id.toString()), null)
        // Only the first offer with this order_id is found. It survives the order's deletion with
        // orderId reset to 0.
        if (offer != null) {
            offer.orderId = 0
            OfferDao.updateOffer(context, offer)
        }

        // delete attachments
        val attachments = AttachmentDao.queryAttachments(context, "sourceType =? AND sourceId =?", arrayOf(Attachment.AttachmentType.ORDER.code.toString(), order.id.toString()), null)
        // Attachments are selected by the ORDER type code together with the order's id.
        AttachmentDao.deleteAttachments(context, attachments)
    }

    private fun deleteById(context: Context, id: Long): Int {
        // Logged before the delete, so it shows even when the provider removes nothing.
        Log.d("DB", "Order deleted (id=$id)")

        return context.contentResolver
                .delete(ContentUris.withAppendedId(OrderProvider.contentUri, id), null, null)
    }

    @JvmStatic
    fun insertOrder(context: Context, order: Order): Uri? {
        return context.contentResolver.insert(OrderProvider.contentUri, order.toContentValues())
    }

    @JvmStatic
    fun queryOrders(context: Context, selection: String?,
                    selectionArgs: Array<String>?, sortOrder: String?): List<Order> {
        val orders: MutableList<Order> = ArrayList()
        val cursor = context.contentResolver
                .query(OrderProvider.contentUri, null, selection, selectionArgs, sortOrder)

        if (cursor != null) {
            // A null cursor or an empty result both produce an empty list.
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val order = Order(cursor)
                orders.add(order)
                cursor.moveToNext()
            }

            cursor.close()
        }

        return orders
    }

    @JvmStatic
    fun getOrderById(context: Context, id: Long): Order? {
        val cursor = context.contentResolver.query(ContentUris.withAppendedId(OrderProvider.contentUri, id), null, null, null, null)
        var order: Order? = null

        if (cursor != null) {
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                order = Order(cursor)
            }
            cursor.close()
        }

        return order
    }

    @JvmStatic
    fun queryOrder(context: Context, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Order? {
        // With several matches, sortOrder decides which order is first and returned. No match
        // gives null.
        val cursor = context.contentResolver.query(OrderProvider.contentUri, null, selection, selectionArgs, sortOrder)
        var order: Order? = null

        if (cursor != null) {
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                order = Order(cursor)
            }
            cursor.close()
        }

        return order
    }

    @JvmStatic
    fun updateOrder(context: Context, order: Order): Int {
        // Addresses the row by order.id and returns the provider's count of updated rows.
        return context.contentResolver.update(
                ContentUris.withAppendedId(OrderProvider.contentUri, order.id), order.toContentValues(),
                null, null)
    }
}
