/*
 * Customer data access over the customer content provider, plus a cascading delete. Deleting a
 * customer does four things in order. First its orders are removed through OrderDao, which
 * cascades further. Next its transactions are detached by zeroing their customer field, not
 * deleted. Then attachments tagged with the customer type and id are deleted, and only after that
 * the customer row. Single-row lookups return the first match or null, while list queries collect
 * every cursor row.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.model.Attachment
import app.model.Customer
import ch.huber.storagemanager.provider.CustomerProvider

object CustomerDao {

    @JvmStatic
    fun insertCustomer(context: Context, customer: Customer): Uri? {
        return context.contentResolver.insert(CustomerProvider.contentUri, customer.toContentValues())
    }

    @JvmStatic
    fun queryCustomer(context: Context, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Customer? {
        val cursor = context.contentResolver.query(CustomerProvider.contentUri, null, selection, selectionArgs, sortOrder)
        var customer: Customer? = null

        if (cursor != null) {
            cursor.moveToFirst()

            if (!cursor.isAfterLast) {
                customer = Customer(cursor)
            }

            cursor.close()
        }

        return customer
    }

    @JvmStatic
    fun updateCustomer(context: Context, customer: Customer): Int {
        return context.contentResolver.update(ContentUris.withAppendedId(CustomerProvider.contentUri, customer.rowId),
                customer.toContentValues(), null, null)
    }

    @JvmStatic
    fun deleteCustomer(context: Context, customer: Customer): Int {
        // Related records are dealt with first, while the customer row still exists, and each of
        // their lookups filters on customer.rowId.
        deleteRelated(context, customer)
        return deleteById(context, customer.rowId)
    }

    private fun deleteRelated(context: Context, customer: Customer) {
        // Each order goes through OrderDao.deleteOrder, so its order items, transactions and
        // attachments are deleted too, and any offer pointing at it is unlinked.
        for (o in OrderDao.queryOrders(context, "customer=?", arrayOf(customer.rowId.toString()), null)) {
            OrderDao.deleteOrder(context, o)
        }
        for (t in TransactionDao.queryList(context, "customer=?", arrayOf(customer.rowId.toString()), null)) {
            // Transactions outlive the customer. Setting customer to 0 leaves them with no
            // customer reference, and each one is written back with its own update call.
            t.customer = 0
            TransactionDao.update(context, t)
        }

        // delete attachments
        val attachments = AttachmentDao.queryAttachments(context, "sourceType =? AND sourceId =?", arrayOf(Attachment.AttachmentType.CUSTOMER.code.toString(), customer.rowId.toString()), null)
        // Attachments are matched on both the CUSTOMER type code and sourceId, so an attachment of
        // another type that shares the same numeric id is left alone.
        AttachmentDao.deleteAttachments(context, attachments)
    }

    private fun deleteById(context: Context, id: Long): Int {
        // Logged before the provider delete, so the message appears whatever count comes back.
        Log.d("DB", "Customer deleted (id=$id)")

        return context.contentResolver
                .delete(ContentUris.withAppendedId(CustomerProvider.contentUri, id), null, null)
    }

    @JvmStatic
    fun queryCustomers(context: Context, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): List<Customer> {
        val customers: MutableList<Customer> = ArrayList()
        val cursor = context.contentResolver
                .query(CustomerProvider.contentUri, null, selection, selectionArgs, sortOrder)
        cursor!!.moveToFirst()

        // Each cursor row becomes one Customer. An empty cursor is already after last, so the
        // result is an empty list.
        while (!cursor.isAfterLast) {
            val c = Customer(cursor)
            customers.add(c)
            cursor.moveToNext()
        }
        cursor.close()
        return customers
    }

    @JvmStatic
    fun getCustomerById(context: Context, id: Long): Customer? {
        val cursor = context.contentResolver.query(ContentUris.withAppendedId(CustomerProvider.contentUri, id), null, null, null, null)
        var customer: Customer? = null

        if (cursor != null) {
            // Only the first row is read, so the result is that customer or null when the id
            // matches nothing.
            cursor.moveToFirst()

            if (!cursor.isAfterLast) {
                customer = Customer(cursor)
            }

            cursor.close()
        }

        return customer
    }
}
