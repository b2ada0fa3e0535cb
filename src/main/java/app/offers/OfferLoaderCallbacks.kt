/*
 * Builds the offer list's CursorLoader from the bundle described below and hands each loaded
 * cursor to a single OfferAdapter owned by this object. LoaderManager calls onCreateLoader to turn
 * the bundle into a WHERE clause, its ? arguments and a sort order. onLoadFinished then swaps the
 * cursor into the adapter and reports the row count, and onLoaderReset clears the adapter and
 * reports 0. The host shows the list via getAdapter and may register one CountListener through
 * setListener.
 */
package app.offers

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.dao.CustomerDao
import app.model.Customer
import app.ui.adapter.OfferAdapter
import ch.huber.storagemanager.provider.OfferProvider

/**
 * Loader for offers
 * Accepts bundle with
 *
 * String QUERY searches offer number and total and the offers of customers whose company name, city or zip match
 * long customerId will filter offers for only customerId
 * int ARCHIVE_POSITION, FILTER_STATE_POSITION and SORT_POSITION select archive filter, state filter and sort order
 */

class OfferLoaderCallbacks(private val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Receives the row count after each finished load and 0 after a reset.
     */
    interface CountListener { fun onCountChanged(count: Int) }

    private var listener: CountListener? = null

    /**
     * Created with no cursor; it stays empty until the first onLoadFinished.
     */
    private val adapter = OfferAdapter(context, null)

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.swapCursor(null)
        listener?.onCountChanged(0)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Clauses are appended left to right and their ? values are added to selectionParam in the
        // same order, so each new clause must add its arguments right after its text.
        var selection = ""
        var selectionParam = ArrayList<String>()
        var sort = ""
        if (args != null) {
            if (args.getString("QUERY") != null) {
                selectionParam.add("%${args.getString("QUERY")}%")
                selectionParam.add("%${args.getString("QUERY")}%")
                // Example: QUERY "abc" matching customers 5 and 9 gives " ( offer_number LIKE ?
                // OR total LIKE ?  OR customer = ?  OR customer = ?  ) " with ["%abc%", "%abc%",
                // "5", "9"]. An empty QUERY still adds the clause, with "%%".
                selection = " ( offer_number LIKE ?  OR total LIKE ? "
                // The customer lookup runs synchronously here and fixes the matched ids when the
                // loader is created; a customer added later is found only when the loader is
                // created again.
                val customers: List<Customer> = CustomerDao.queryCustomers(context
                        , "company_name LIKE ? OR city LIKE ? OR zip LIKE ?"
                        , arrayOf("%${args.getString("QUERY")}%", "%${args.getString("QUERY")}%", "%${args.getString("QUERY")}%")
                        , null
                )
                for (customer in customers) {
                    selection += " OR customer = ? "
                    selectionParam.add("${customer.rowId}")
                }
                selection += " ) "
            }
            // getLong returns 0 for a missing key, so an absent or non-positive customerId adds no
            // filter.
            if (args.getLong("customerId") > 0) {
                if (selection.isNotEmpty()) selection += " AND "
                selection += "customer = ? "
                selectionParam.add("${args.getLong("customerId")}")
            }
            // archive sql query
            if (args.getInt("ARCHIVE_POSITION", 0) > 0) {
                if (selection.isNotEmpty()) selection += " AND "
                selection += "archive = ? "
                // Position 1 selects archive = 1 and any higher position archive = 0; 0 or a
                // missing key shows both.
                if (args.getInt("ARCHIVE_POSITION", 0) == 1) {
                    selectionParam.add("1")
                }
                else {
                    selectionParam.add("0")
                }
            }
            // filter state
            if (args.getInt("FILTER_STATE_POSITION", 0) > 0) {
                if (selection.isNotEmpty()) selection += " AND "
                // Position 1 keeps offers with order_id <= 0, any higher position those with
                // order_id > 0; both pass "0" as the argument.
                if (args.getInt("FILTER_STATE_POSITION", 0) == 1) {
                    selection += "order_id <= ? "
                    selectionParam.add("0")
                }
                else {
                    selection += "order_id > ? "
                    selectionParam.add("0")
                }
            }
            // sort
            when (args.getInt("SORT_POSITION", 0)) {
                0 -> { sort = "date DESC" }
                1 -> { sort = "offer_number ASC" }
                2 -> { sort = "total DESC" }
                3 -> { sort = "order_id DESC" }
            }

        }
        // Covers a missing bundle and SORT_POSITION values outside 0 to 3, which match no branch
        // above and leave sort empty.
        if (sort.isEmpty()) sort = "date DESC"
        // An empty selection becomes null so the provider gets no WHERE clause, and an empty
        // argument list becomes a null array.
        val where: String? = if (selection.isEmpty()) null else selection
        var selectionParams : Array<String>? = null
        if (selectionParam.isNotEmpty()) selectionParams = selectionParam.toTypedArray()


        return CursorLoader(
            context,
            OfferProvider.contentUri,
            null,
            where,
            selectionParams,
            sort
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        adapter.swapCursor(cursor)
        // The count comes from the same cursor the adapter now shows, so the listener and the list
        // agree.
        listener?.onCountChanged(cursor.count)
    }

    fun getAdapter(): OfferAdapter {
        return adapter
    }

    fun setListener(listener: CountListener?) {
        // Replaces any earlier listener; passing null stops the count callbacks.
        this.listener = listener
    }
}
