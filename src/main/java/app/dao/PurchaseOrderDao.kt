/*
 * Manages purchase order rows through PurchaseorderProvider.contentUri, mapping cursor rows to
 * PurchaseOrder. Deleting a purchase order removes its product lines, its transactions and its
 * attachments before the order row itself. After each transaction is removed, the product it
 * referred to is reloaded and passed to ProductStockCalculator.updateProductStock, so stock is
 * recomputed once that transaction is gone. The line deletions through PurchaseOrderProductDao
 * perform the same transaction removal and stock update for transactions tied to each line.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.format.ProductStockCalculator
import app.model.Attachment
import app.model.PurchaseOrder
import ch.huber.storagemanager.provider.PurchaseorderProvider

object PurchaseOrderDao {

    private fun deletePurchaseOrderReferences(context: Context, purchaseOrder: PurchaseOrder) {
        // Delete entries in PurchaseOrderProduct table
        val purchaseOrderProducts = PurchaseOrderProductDao
            .queryPurchaseOrderProducts(
                context,
                "purchaseorder_nr=?", arrayOf(purchaseOrder.id.toString()), null
            )
        // Each line is deleted through PurchaseOrderProductDao, which also removes transactions
        // referencing that line and recalculates stock, before the order-level transactions are
        // queried below.
        purchaseOrderProducts.forEach {
            PurchaseOrderProductDao.deletePurchaseOrderProduct(context, it)
        }

        // Delete transaction
        TransactionDao.queryList(
            context, "purchaseorder_nr=?", arrayOf(purchaseOrder.id.toString()), null
        ).forEach {
            // The delete comes before the stock update so the recalculation runs after this
            // transaction is removed; a transaction whose product no longer loads is skipped.
            TransactionDao.delete(context, it)
            ProductDao.getProduct(context, it.product)?.let { product ->
                ProductStockCalculator.updateProductStock(context, product)
            }
        }

        // Delete attachments
        val attachments = AttachmentDao.queryAttachments(
            context,
            "sourceType =? AND sourceId =?",
            arrayOf(
                Attachment.AttachmentType.PURCHASEORDER.code.toString(),
                purchaseOrder.id.toString()
            ),
            null
        )
        // Only attachments carrying the PURCHASEORDER type code and this order's id are deleted.
        AttachmentDao.deleteAttachments(context, attachments)
    }

    private fun deleteRow(context: Context, id: Long): Int {
        Log.d("DB", "PurchaseOrder deleted (id=$id)")
        val uri: Uri = ContentUris.withAppendedId(PurchaseorderProvider.contentUri, id)
        return context.contentResolver.delete(uri, null, null)
    }

    fun deletePurchaseOrder (context: Context, purchaseOrder: PurchaseOrder): Int {
        deletePurchaseOrderReferences(context, purchaseOrder)
        return deleteRow(context, purchaseOrder.id)
    }

    @JvmStatic
    fun insertPurchaseOrder(context: Context, purchaseOrder: PurchaseOrder): Uri? {
        return context.contentResolver.insert(
            PurchaseorderProvider.contentUri,
            purchaseOrder.toContentValues()
        )
    }

    @JvmStatic
    fun queryPurchaseOrders(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): List<PurchaseOrder> {
        val purchaseOrderList = mutableListOf<PurchaseOrder>()
        val cursor = context.contentResolver.query(
            PurchaseorderProvider.contentUri, null, selection, selectionArgs, sortOrder
        )
        // A null cursor returns an empty list; an empty cursor is already after the last row
        // following moveToFirst.
        cursor?.let {
            it.moveToFirst()
            while (!it.isAfterLast) {
                purchaseOrderList.add(PurchaseOrder(it))
                it.moveToNext()
            }
            it.close()
        }
        return purchaseOrderList
    }

    @JvmStatic
    fun getPurchaseOrder(context: Context, id: Long): PurchaseOrder? {
        var purchaseOrder: PurchaseOrder? = null
        val uri: Uri = ContentUris.withAppendedId(PurchaseorderProvider.contentUri, id)
        val cursor = context.contentResolver.query(
            uri, null, null, null, null
        )
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                purchaseOrder = PurchaseOrder(it)
            }
            it.close()
        }
        return purchaseOrder
    }

    @JvmStatic
    fun queryPurchaseOrder(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): PurchaseOrder? {
        // Only the first row is mapped; sortOrder decides which one when several match.
        var result: PurchaseOrder? = null

        val cursor = context.contentResolver.query(
            PurchaseorderProvider.contentUri, null, selection, selectionArgs, sortOrder
        )
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                result = PurchaseOrder(it)
            }
            it.close()
        }
        return result
    }

    @JvmStatic
    fun updatePurchaseOrder(context: Context, purchaseOrder: PurchaseOrder): Int {
        val uri: Uri = ContentUris.withAppendedId(PurchaseorderProvider.contentUri, purchaseOrder.id)
        // The row is chosen only by purchaseOrder.id appended to the URI.
        return context.contentResolver.update(uri, purchaseOrder.toContentValues(), null, null)
    }
}
