/*
 * Builds a filtered, sorted query on the order content URI from the loader args, then feeds each
 * finished cursor into orderStore and reports its row count to the optional listener. The loader
 * framework calls onCreateLoader first, then onLoadFinished for each result, and onLoaderReset
 * when the data goes away.
 */
package app.orders

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.dao.CustomerDao
import app.ui.adapter.OrdersAdapter
import ch.huber.storagemanager.provider.OrderProvider

/**
 * Loads the order list into its adapter, as OfferLoaderCallbacks does for offers. The args:
 * QUERY (order number, total, or the customer's company name, city or zip), customerId,
 * ARCHIVE_POSITION (1 archived, 2 active), FILTER_STATE_POSITION (1 open, 2 completed) and
 * SORT_POSITION (0 date, 1 number, 2 total, 3 completed).
 */
class OrderLoaderCallbacks(private val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {

    interface OnCountChangedListener {
        fun onCountChanged(count: Int)
    }

    /**
     * Starts without a cursor, so rows show only after onLoadFinished swaps one in.
     */
    val orderStore = OrdersAdapter(context, null)
    private var listener: OnCountChangedListener? = null

    fun setListener(listener: OnCountChangedListener?) {
        this.listener = listener
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val where = ArrayList<String>()
        val params = ArrayList<String>()
        val query = args?.getString("QUERY")
        if (query != null) {
            val like = "%$query%"
            val customers = CustomerDao.queryCustomers(context, "company_name LIKE ? OR city LIKE ? OR zip LIKE ?", arrayOf(like, like, like), null)
            where += "(" + (listOf("order_number LIKE ?", "total LIKE ?") + customers.map { "customer = ?" }).joinToString(" OR ") + ")"
            params += listOf(like, like) + customers.map { it.rowId.toString() }
        }
        if (args != null && args.getLong("customerId") > 0) {
            where += "customer = ?"
            params += args.getLong("customerId").toString()
        }
        // With null args the subject is null and no branch matches, so no archive filter is added;
        // a value of 0 adds none either.
        when (args?.getInt("ARCHIVE_POSITION", 0)) {
            1 -> { where += "archive = ?"; params += "1" }
            2 -> { where += "archive = ?"; params += "0" }
        }
        when (args?.getInt("FILTER_STATE_POSITION", 0)) {
            1 -> { where += "completed = ?"; params += "0" }
            2 -> { where += "completed = ?"; params += "1" }
        }
        val sort = when (args?.getInt("SORT_POSITION", 0)) {
            1 -> "order_number ASC"
            2 -> "total DESC"
            3 -> "completed DESC"
            else -> "date DESC"
        }
        // With no filters, both the selection and its args become null, so every order is loaded.
        return CursorLoader(context, OrderProvider.contentUri, null, where.joinToString(" AND ").ifEmpty { null },
            params.toTypedArray().takeIf { it.isNotEmpty() }, sort)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        orderStore.swapCursor(cursor)
        listener?.onCountChanged(cursor.count)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        orderStore.swapCursor(null)
        listener?.onCountChanged(0)
    }
}
