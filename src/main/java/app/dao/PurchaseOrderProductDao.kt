/*
 * Manages purchase order line rows through PurchaseorderproductProvider.contentUri, mapping cursor
 * rows to PurchaseOrderProduct. A line's rowId is what transactions store in their
 * purchaseorderproduct column; deleting a line removes those transactions, recalculates stock for
 * each transaction's product and then deletes the line row. PurchaseOrderDao relies on this method
 * when it deletes a whole purchase order.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.format.ProductStockCalculator
import app.model.PurchaseOrderProduct
import ch.huber.storagemanager.provider.PurchaseorderproductProvider

object PurchaseOrderProductDao {

    /**
     * Each transaction is deleted before its product's stock is recalculated, so the calculation
     * runs without it; if the product id no longer loads a product, the update is skipped. A
     * product with several transactions on this line is recalculated once per transaction.
     */
    private fun deletePurchaseOrderProductReferences(context: Context, purchaseOrderProduct: PurchaseOrderProduct) {
        // Delete transaction
        TransactionDao.queryList(
            context, "purchaseorderproduct=?", arrayOf(purchaseOrderProduct.rowId.toString()), null
        ).forEach {
            TransactionDao.delete(context, it)
            ProductDao.getProduct(context, it.product)?.let { product ->
                ProductStockCalculator.updateProductStock(context, product)
            }
        }
    }

    private fun deleteRow(context: Context, id: Long): Int {
        // The log entry is written before the delete, whatever count it returns.
        Log.d("DB", "PurchaseOrderProduct deleted (id=$id)")
        val uri: Uri = ContentUris.withAppendedId(PurchaseorderproductProvider.contentUri, id)
        return context.contentResolver.delete(uri, null, null)
    }

    @JvmStatic
    fun deletePurchaseOrderProduct(context: Context, purchaseOrderProduct: PurchaseOrderProduct): Int {
        deletePurchaseOrderProductReferences(context, purchaseOrderProduct)
        // The count returned is for the line row alone, not for the transactions removed before
        // it.
        return deleteRow(context, purchaseOrderProduct.rowId)
    }

    @JvmStatic
    fun insertPurchaseOrderProduct(context: Context, purchaseOrderProduct: PurchaseOrderProduct): Uri? {
        return context.contentResolver.insert(PurchaseorderproductProvider.contentUri, purchaseOrderProduct.toContentValues())
    }

    @JvmStatic
    fun queryPurchaseOrderProducts(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): List<PurchaseOrderProduct> {
        val productList = mutableListOf<PurchaseOrderProduct>()
        val cursor = context.contentResolver.query(
            PurchaseorderproductProvider.contentUri, null, selection, selectionArgs, sortOrder
        )
        cursor?.let {
            // A null cursor gives an empty list; an empty one ends the loop at once because
            // moveToFirst leaves it after the last row.
            it.moveToFirst()
            while (!it.isAfterLast) {
                productList.add(PurchaseOrderProduct(it))
                it.moveToNext()
            }
            it.close()
        }
        return productList
    }

    @JvmStatic
    fun getPurchaseOrderProduct(context: Context, id: Long): PurchaseOrderProduct? {
        var purchaseOrderProduct: PurchaseOrderProduct? = null
        // Looking up id 5 queries the content URI with /5 appended; if no row has that id the
        // cursor is empty and null is returned.
        val uri: Uri = ContentUris.withAppendedId(PurchaseorderproductProvider.contentUri, id)
        val cursor = context.contentResolver.query(
            uri, null, null, null, null
        )
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                purchaseOrderProduct = PurchaseOrderProduct(it)
            }
            it.close()
        }
        return purchaseOrderProduct
    }

    @JvmStatic
    fun queryPurchaseOrderProduct(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): PurchaseOrderProduct? {
        // Returns the first row of the result or null; sortOrder decides which row comes first.
        var result: PurchaseOrderProduct? = null

        val cursor = context.contentResolver.query(
            PurchaseorderproductProvider.contentUri, null, selection, selectionArgs, sortOrder
        )
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                result = PurchaseOrderProduct(it)
            }
            it.close()
        }
        return result
    }

    @JvmStatic
    fun updatePurchaseOrderProduct(context: Context, purchaseOrderProduct: PurchaseOrderProduct): Int {
        val uri: Uri = ContentUris.withAppendedId(PurchaseorderproductProvider.contentUri, purchaseOrderProduct.rowId)
        // The update has no selection, so the row is chosen by rowId in the URI alone.
        return context.contentResolver.update(uri, purchaseOrderProduct.toContentValues(), null, null)
    }
}
