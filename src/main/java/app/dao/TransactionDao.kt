/*
 * Maps InventoryTransaction rows, imported as Transaction, to and from the content provider at
 * TransactionProvider.contentUri. Single-row operations append rowId to the base URI. List and
 * first-row queries pass selection, arguments and sort order straight to the resolver and build
 * one Transaction per cursor row. Deleting a transaction first deletes its TRANSACTION-type
 * attachments through AttachmentDao, then the row itself. SupplierDao uses queryList and update
 * here to reset the supplier on transactions.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import app.model.Attachment
import app.model.InventoryTransaction as Transaction
import ch.huber.storagemanager.provider.TransactionProvider

object TransactionDao {

    @JvmStatic
    fun insert(context: Context, Transaction: Transaction) : Uri? {
        return context.contentResolver.insert(TransactionProvider.contentUri, Transaction.toContentValues())
    }

    @JvmStatic
    fun getById(context: Context, id: Long): Transaction? {
        val contentUri: Uri = ContentUris.withAppendedId(TransactionProvider.contentUri, id)
        val query: Cursor? = context.contentResolver.query(contentUri, null, null, null, null)
        // Null when no cursor comes back or the id matches no row.
        var obj: Transaction? = null

        if (query != null) {
            query.moveToFirst()
            if (!query.isAfterLast) {
                obj = Transaction(query)
            }
            query.close()
        }
        return obj
    }

    @JvmStatic
    fun queryFirst(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder:String?
    ): Transaction? {
        var result: Transaction?
        val query: Cursor? = context.contentResolver.query(
            TransactionProvider.contentUri,
            null,
            selection,
            selectionArgs,
            sortOrder
        )
        // Selection uses ? placeholders filled from selectionArgs in order, e.g. "supplier=?" with
        // ["5"] as SupplierDao passes it; only the first row is read.
        result = null

        if (query != null) {
            query.moveToFirst()
            if (!query.isAfterLast) {
                result = Transaction(query)
            }
            query.close()
        }
        return result
    }

    @JvmStatic
    fun update(context: Context, transaction: Transaction): Int {
        // Targets transaction.rowId and returns the resolver's updated-row count.
        var contentUri: Uri = ContentUris.withAppendedId(TransactionProvider.contentUri, transaction.rowId)
        return context.contentResolver.update(contentUri, transaction.toContentValues(), null, null)
    }

    @JvmStatic
    fun delete(context: Context, transaction: Transaction): Int {
        // Attachments are found by this rowId, so they are removed before the transaction row is.
        deleteChildren(context, transaction)
        return deleteById(context, transaction.rowId)
    }

    private fun deleteById(context: Context, id: Long): Int {
        val contentUri: Uri = ContentUris.withAppendedId(TransactionProvider.contentUri, id)
        Log.d("DB", "Transaction deleted (id=$id)")
        return context.contentResolver.delete(contentUri, null, null)
    }

    private fun deleteChildren(context: Context, item: Transaction) {
        // Both source type and source id must match, so attachments of other kinds that share the
        // numeric id are untouched.
        val attachments: List<Attachment> = AttachmentDao.queryAttachments( context
                ,"sourceType =? AND sourceId =?"
                ,arrayOf(Attachment.AttachmentType.TRANSACTION.value.toString(), item.rowId.toString())
                ,null)
        AttachmentDao.deleteAttachments(context, attachments)
    }

    @JvmStatic
    fun queryList(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder:String?
    ): List<Transaction> {
        val result: MutableList<Transaction> = mutableListOf()
        val query: Cursor? = context.contentResolver.query(
            TransactionProvider.contentUri,
            null,
            selection,
            selectionArgs,
            sortOrder
        )
        if (query != null) {
            query.moveToFirst()
            // Each cursor row becomes one Transaction, in the order given by sortOrder.
            while (!query.isAfterLast) {
                result.add(Transaction(query))
                query.moveToNext()
            }
            query.close()
        }
        return result
    }
}
