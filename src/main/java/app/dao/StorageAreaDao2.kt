/*
 * Reads and writes StorageArea rows (the alias imported for Product2) through the content provider
 * at StorageAreaProvider.contentUri. A single row is addressed by appending its rowId to that URI.
 * Single-row reads and list reads build StorageArea objects from the returned cursor and close it
 * before returning. delete2 first removes the Stock entries whose storageAreaId equals the row's
 * id, through StorageAreaDao, and only then deletes the row itself.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import app.model.StorageAreaProduct as Stock
import app.model.Product2 as StorageArea
import ch.huber.storagemanager.provider.StorageAreaProvider

object StorageAreaDao2 {

    /**
     * Returns the count of deleted rows that the resolver reports for the id-suffixed URI.
     */
    private fun deleteById(context: Context, id: Long): Int {
        val contentUri2: Uri = ContentUris.withAppendedId(StorageAreaProvider.contentUri, id)
        Log.d("DB", "StorageArea deleted (id=$id)")
        return context.contentResolver.delete(contentUri2, null, null)
    }

    @JvmStatic
    fun delete2(context: Context, storageArea: StorageArea) : Int {
        // Children go first, while storageArea.rowId is still the value their storageAreaId column
        // is matched against.
        deleteItems(context, storageArea)
        return deleteById(context, storageArea.rowId)
    }

    // removes the stock entries that belong to the storage area
    private fun deleteItems(context: Context, storageArea: StorageArea) {
        // Only entries whose storageAreaId equals this rowId come back, so an area with no stock
        // leaves the loop empty and deletes nothing extra.
        val items: List<Stock> = StorageAreaDao.queryStorageAreas(context, "storageAreaId = ?", arrayOf(storageArea.rowId.toString()), null)
        for (item in items) {
            StorageAreaDao.deleteStorageArea(context, item)
        }
    }



    @JvmStatic
    fun insert2(context: Context, storageArea: StorageArea): Uri? {
        return context.contentResolver.insert(StorageAreaProvider.contentUri, storageArea.toContentValues())
    }

    @JvmStatic
    fun getById(context: Context, id: Long): StorageArea? {
        // Stays null when the cursor is null or empty: moveToFirst on an empty cursor leaves
        // isAfterLast true, so the constructor is never reached without a row.
        var result : StorageArea? = null
        val contentUri2: Uri = ContentUris.withAppendedId(StorageAreaProvider.contentUri, id)
        val query: Cursor? = context.contentResolver.query(contentUri2, null, null, null, null)
        if (query != null) {
            query.moveToFirst()
            if (!query.isAfterLast) {
                result = StorageArea(query)
            }
            query.close()
        }
        return result
    }

    @JvmStatic
    fun queryFirst(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder:String?
    ): StorageArea? {
        var result: StorageArea?
        val query: Cursor? = context.contentResolver.query(
            StorageAreaProvider.contentUri,
            null,
            selection,
            selectionArgs,
            sortOrder
        )
        // Only the first row after sortOrder is applied is read; with a null sortOrder the
        // provider decides which row comes first.
        result = null

        if (query != null) {
            query.moveToFirst()
            if (!query.isAfterLast) {
                result = StorageArea(query)
            }
            query.close()
        }
        return result
    }

    @JvmStatic
    fun update2(context: Context, storageArea: StorageArea): Int {
        // The row is chosen only by storageArea.rowId, so that id must name an existing row for
        // anything to change; the return is the updated-row count.
        val contentUri2: Uri = ContentUris.withAppendedId(StorageAreaProvider.contentUri, storageArea.rowId)
        return context.contentResolver.update(contentUri2, storageArea.toContentValues(), null, null)
    }

    @JvmStatic
    fun queryList(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder:String?
    ): List<StorageArea> {
        val result: MutableList<StorageArea> = mutableListOf()
        val query: Cursor? = context.contentResolver.query(
            StorageAreaProvider.contentUri,
            null,
            selection,
            selectionArgs,
            sortOrder
        )
        if (query != null) {
            query.moveToFirst()
            // Visits each row once; an empty cursor is after its last row straight away, giving an
            // empty list rather than null.
            while (!query.isAfterLast) {
                result.add(StorageArea(query))
                query.moveToNext()
            }
            query.close()
        }
        return result
    }


}
