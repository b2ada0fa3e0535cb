/*
 * Reads, writes and deletes Supplier rows through the content provider at
 * SupplierProvider.contentUri. Single-row access uses the id-suffixed URI, and cursors are turned
 * into Supplier objects and closed before returning. Deletion is the involved path: delete runs
 * deleteChildren first, which removes the supplier's purchase orders and supplier attachments and
 * resets the supplier link to 0 on its transactions and products. Only after that does it delete
 * the supplier row. Those steps go through PurchaseOrderDao, TransactionDao, ProductDao and
 * AttachmentDao one call at a time, so a single supplier delete touches several tables.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import app.model.Attachment
import app.model.Product
import app.model.PurchaseOrder
import app.model.Supplier
import app.model.InventoryTransaction as Transaction
import ch.huber.storagemanager.provider.SupplierProvider

object SupplierDao {

    @JvmStatic
    fun insert(context: Context, Supplier: Supplier): Uri? {
        return context.contentResolver.insert(SupplierProvider.contentUri, Supplier.toContentValues())
    }

    @JvmStatic
    fun getById(context: Context, id: Long): Supplier? {
        val contentUri: Uri = ContentUris.withAppendedId(SupplierProvider.contentUri, id)
        val query: Cursor? = context.contentResolver.query(contentUri, null, null, null, null)
        // Null when the provider returns no cursor or the id has no row.
        var obj: Supplier? = null

        if (query != null) {
            query.moveToFirst()
            if (!query.isAfterLast) {
                obj = Supplier(query)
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
    ): Supplier? {
        var result: Supplier?
        val query: Cursor? = context.contentResolver.query(
            SupplierProvider.contentUri,
            null,
            selection,
            selectionArgs,
            sortOrder
        )
        // Only the first matching row is turned into a Supplier; further matches are ignored.
        result = null

        if (query != null) {
            query.moveToFirst()
            if (!query.isAfterLast) {
                result = Supplier(query)
            }
            query.close()
        }
        return result
    }

    @JvmStatic
    fun update(context: Context, supplier: Supplier): Int {
        val contentUri: Uri = ContentUris.withAppendedId(SupplierProvider.contentUri, supplier.rowId)
        // Writes every column from toContentValues to the row named by supplier.rowId and returns
        // how many rows the resolver updated.
        return context.contentResolver.update(contentUri, supplier.toContentValues(), null, null)
    }

    @JvmStatic
    fun delete(context: Context, supplier: Supplier): Int {
        // Dependents are handled before the row is removed, while they still carry this rowId and
        // can be found by it.
        deleteChildren(context, supplier)
        return deleteById(context, supplier.rowId)
    }

    private fun deleteById(context: Context, id: Long): Int {
        val contentUri: Uri = ContentUris.withAppendedId(SupplierProvider.contentUri, id)
        Log.d("DB", "Supplier deleted (id=$id)")
        return context.contentResolver.delete(contentUri, null, null)
    }

    private fun deleteChildren(context: Context, item: Supplier) {
        // Purchase orders referencing the supplier are deleted one by one through
        // PurchaseOrderDao.deletePurchaseOrder.
        val purchaseOrders: List<PurchaseOrder> = PurchaseOrderDao.queryPurchaseOrders(context, "supplier=?", arrayOf(item.rowId.toString()), null)
        for (purchaseOrder in purchaseOrders) {
            PurchaseOrderDao.deletePurchaseOrder(context, purchaseOrder)
        }
        val bookings: List<Transaction> = TransactionDao.queryList(context, "supplier=?", arrayOf(item.rowId.toString()), null)
        for (booking in bookings) {
            // Transactions are kept: only their supplier field is set to 0 and written back, so
            // they outlive the supplier.
            booking.supplier = 0
            TransactionDao.update(context, booking)
        }
        val articles: List<Product> = ProductDao.queryProducts(context, "supplierId=?", arrayOf(item.rowId.toString()), null)
        for (article in articles) {
            // Products are likewise kept, with supplierId reset to 0 and each one saved
            // separately.
            article.supplierId = 0
            ProductDao.updateProduct(context, article)
        }
        // attachments of this supplier
        val attachments: List<Attachment> = AttachmentDao.queryAttachments( context
                ,"sourceType =? AND sourceId =?"
                ,arrayOf(Attachment.AttachmentType.SUPPLIER.value.toString(), item.rowId.toString())
                ,null)
        // The query matches both the SUPPLIER source type and this rowId. A transaction and a
        // supplier that both have rowId 7 therefore lose only the supplier's attachments here.
        AttachmentDao.deleteAttachments(context, attachments)
    }

    @JvmStatic
    fun queryList(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder:String?
    ): List<Supplier> {
        val result: MutableList<Supplier> = mutableListOf()
        val query: Cursor? = context.contentResolver.query(
            SupplierProvider.contentUri,
            null,
            selection,
            selectionArgs,
            sortOrder
        )
        if (query != null) {
            query.moveToFirst()
            // Builds one Supplier per row in cursor order; a null or empty cursor yields an empty
            // list.
            while (!query.isAfterLast) {
                result.add(Supplier(query))
                query.moveToNext()
            }
            query.close()
        }
        return result
    }
}
