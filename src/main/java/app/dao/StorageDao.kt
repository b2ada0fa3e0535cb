/*
 * Manages storage rows through StorageProvider.contentUri, mapping cursor rows to Category.
 * Deleting a storage first clears the storage sections and the products on them through
 * StorageAreaDao2 and ProductDao, then deletes the storage row. The read methods map cursor rows
 * one to one, returning null or an empty list when the cursor is null or empty.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.model.Category
import ch.huber.storagemanager.provider.StorageProvider

object StorageDao {

    /**
     * Storage sections carrying this storage's rowId in storageId are deleted, each followed by
     * every product whose storagearea column holds that section's rowId, each with its full cascade.
     */
    private fun deleteStorageReferences(context: Context, storage: Category) {
        // Delete storageAreas and the products stored on them
        StorageAreaDao2.queryList(context,"storageId=?", arrayOf(storage.rowId.toString()), null)
            .forEach { area ->
                StorageAreaDao2.delete2(context, area)
                // Products are looked up by the section's rowId after that section was deleted;
                // the query uses only the id value, so it still matches them.
                ProductDao.queryProducts(
                    context, "storagearea=?", arrayOf(area.rowId.toString()), null)
                    .forEach { ProductDao.deleteProduct(context, it) }
        }
    }

    private fun deleteRow(context: Context, id: Long): Int {
        Log.d("DB", "Storage deleted (id=$id)")
        // For rowId 3 the URI is the content URI with /3 appended; the delete passes no extra
        // selection.
        val uri: Uri = ContentUris.withAppendedId(StorageProvider.contentUri, id)
        return context.contentResolver.delete(uri, null, null)
    }

    @JvmStatic
    fun deleteStorage(context: Context, storage: Category): Int {
        // Only the count from deleting the storage row is returned, not the sections or products
        // removed before it.
        deleteStorageReferences(context, storage)
        return deleteRow(context, storage.rowId)
    }

    @JvmStatic
    fun insertStorage(context: Context, storage: Category): Uri? {
        return context.contentResolver.insert(StorageProvider.contentUri, storage.toContentValues())
    }

    @JvmStatic
    fun queryStorages(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): List<Category> {
        val storageList = mutableListOf<Category>()
        val cursor = context.contentResolver.query(
            StorageProvider.contentUri, null, selection, selectionArgs, sortOrder
        )
        cursor?.let {
            it.moveToFirst()
            while (!it.isAfterLast) {
                storageList.add(Category(it))
                it.moveToNext()
            }
            it.close()
        }
        return storageList
    }

    @JvmStatic
    fun getStorage(context: Context, id: Long): Category? {
        var storage: Category? = null
        val uri: Uri = ContentUris.withAppendedId(StorageProvider.contentUri, id)

        val cursor = context.contentResolver.query(
            uri, null, null, null, null
        )
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                storage = Category(it)
            }
            it.close()
        }
        return storage
    }

    @JvmStatic
    fun queryStorage(context: Context, selection: String?, selectionArgs: Array<String>?,
                    sortOrder: String?):Category? {
        // Only the first row is mapped; with several matches sortOrder decides which.
        var result: Category? = null
        val cursor = context.contentResolver.query(StorageProvider.contentUri,
            null, selection, selectionArgs, sortOrder)
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                result = Category(it)
            }
            it.close()
        }
        return result
    }

    @JvmStatic
    fun updateStorage(context: Context, storage: Category): Int {
        val uri: Uri = ContentUris.withAppendedId(StorageProvider.contentUri, storage.rowId)
        // No selection is passed; storage.rowId in the URI alone picks the row to update.
        return context.contentResolver.update(uri, storage.toContentValues(), null, null)
    }

}
