/*
 * Manages rows of the product-to-storage-area table through
 * ProductStorageAreaProvider.CONTENT_URI, mapping cursor rows to StorageAreaProduct. Transactions
 * store each row's rowId in their productStorageArea column. Deleting a row removes those
 * transactions, recalculates stock for each transaction's product and then deletes the row;
 * ProductDao uses this for every storage-area row whose productId matches a product being deleted.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.format.ProductStockCalculator
import app.model.StorageAreaProduct
import ch.huber.storagemanager.provider.ProductStorageAreaProvider

object StorageAreaDao {
    /**
     * Removing each transaction before calling updateProductStock means the recalculation no
     * longer sees it; a transaction whose product cannot be loaded skips the update.
     */
    private fun deleteStorageAreaReferences(context: Context, productStorageArea: StorageAreaProduct) {
        // Delete transactions
        TransactionDao.queryList(
            context, "productStorageArea = ?",
            arrayOf(productStorageArea.rowId.toString()), null
        ).forEach { transaction ->
            TransactionDao.delete(context, transaction)
            ProductDao.getProduct(context, transaction.product)?.let { product ->
                ProductStockCalculator.updateProductStock(context, product)
            }
        }
    }

    private fun deleteRow(context: Context, id: Long): Int {
        Log.d("DB", "StorageArea deleted (id=$id)")
        // With rowId 12 this targets the content URI with /12 appended; the returned count comes
        // from the provider.
        val uri = ContentUris.withAppendedId(ProductStorageAreaProvider.CONTENT_URI, id)
        return context.contentResolver.delete(uri, null, null)
    }

    @JvmStatic
    fun insertStorageArea(context: Context, productStorageArea: StorageAreaProduct): Uri? {
        return context.contentResolver.insert(
            ProductStorageAreaProvider.CONTENT_URI,
            productStorageArea.toContentValues()
        )
    }

    @JvmStatic
    fun queryStorageAreas(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): List<StorageAreaProduct> {
        val storageAreaList = mutableListOf<StorageAreaProduct>()
        val cursor = context.contentResolver.query(
            ProductStorageAreaProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder
        )
        // A null cursor yields an empty list; an empty cursor is after the last row once
        // moveToFirst runs, so nothing is added.
        cursor?.let {
            it.moveToFirst()
            while (!it.isAfterLast) {
                storageAreaList.add(StorageAreaProduct(it))
                it.moveToNext()
            }
            it.close()
        }
        return storageAreaList
    }

    @JvmStatic
    fun getStorageArea(context: Context, id: Long): StorageAreaProduct? {
        var storageArea: StorageAreaProduct? = null
        val uri = ContentUris.withAppendedId(ProductStorageAreaProvider.CONTENT_URI, id)
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        // Null is returned when the cursor is null or holds no row for this id.
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                storageArea = StorageAreaProduct(it)
            }
            it.close()
        }
        return storageArea
    }


    @JvmStatic
    fun queryStorageArea(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ):
            StorageAreaProduct? {
        // Only the first row is mapped; sortOrder controls which one that is.
        var storageArea: StorageAreaProduct? = null

        val cursor = context.contentResolver.query(
            ProductStorageAreaProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder
        )

        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                storageArea = StorageAreaProduct(it)
            }
            it.close()
        }
        return storageArea
    }

    @JvmStatic
    fun deleteStorageArea(context: Context, productStorageArea: StorageAreaProduct): Int {
        // Transactions go first, and the count returned covers only the storage-area row.
        deleteStorageAreaReferences(context, productStorageArea)
        return deleteRow(context, productStorageArea.rowId)
    }

    @JvmStatic
    fun updateStorageArea(context: Context, productStorageArea: StorageAreaProduct): Int {
        val uri = ContentUris.withAppendedId(
            ProductStorageAreaProvider.CONTENT_URI,
            productStorageArea.rowId
        )
        // The update carries no selection, so productStorageArea.rowId in the URI alone picks the
        // row.
        return context.contentResolver.update(
            uri,
            productStorageArea.toContentValues(),
            null,
            null
        )
    }
}
