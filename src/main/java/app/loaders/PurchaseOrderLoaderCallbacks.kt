/*
 * Turns the search, filter and sort options held in a Bundle into a CursorLoader query on the
 * purchase-order provider. When a load finishes, the cursor goes to this object's own
 * PurchaseOrderAdapter and the row count goes to an optional listener. onCreateLoader builds the
 * selection text and its positional arguments together, so each appended "?" must line up with the
 * argument added at the same step. When the loader resets, the adapter's cursor is cleared and a
 * count of 0 is reported.
 */
package app.loaders

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.dao.SupplierDao
import app.ui.adapter.PurchaseOrderAdapter
import ch.huber.storagemanager.provider.PurchaseorderProvider

class PurchaseOrderLoaderCallbacks(private val context: Context) :
    LoaderManager.LoaderCallbacks<Cursor> {
    interface CountListener {
        fun onCountChanged(count: Int)
    }

    /**
     * Assign this before loads finish to receive counts. If it is null, counts are simply not
     * reported.
     */
    var listener: CountListener? = null

    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Cursor> {
        var selection = ""
        var query = ""

        // Holds one entry per "?" in the selection, in the same order as the placeholders appear.
        val queryArgs = ArrayList<String>()

        if (bundle != null) {
            if (bundle.getString("QUERY") != null) {
                // These two arguments fill the two placeholders in the LIKE clause. The query is
                // wrapped in % for a substring match, so "12" becomes "%12%".
                queryArgs.add("%" + bundle.getString("QUERY") + "%")
                queryArgs.add("%" + bundle.getString("QUERY") + "%")

                query += " ( "

                query += "purchaseorder_number LIKE ?  OR total LIKE ? "

                // Also match orders whose supplier matches the query
                val list = SupplierDao.queryList(context,
                    "company_name LIKE ? OR city LIKE ? OR zip LIKE ?", arrayOf(
                        "%" + bundle.getString("QUERY") + "%",
                        "%" + bundle.getString("QUERY") + "%",
                        "%" + bundle.getString("QUERY") + "%"
                    ), null)

                // Each matching supplier adds one OR clause plus its rowId as an argument. If no
                // supplier matches, nothing is added.
                list.forEach {
                    query += " OR supplier = ?"
                    queryArgs.add(it.rowId.toString())
                }

                // The parentheses keep the OR terms together, so the AND filters that follow apply
                // to the whole search.
                query += " ) "
            }

            selection = query

            // A missing supplierId reads as 0, which skips this filter.
            if (bundle.getLong("supplierId") > 0) {
                if (selection.isNotEmpty())
                    selection += " AND "
                selection += "supplier = ? "
                queryArgs.add(bundle.getLong("supplierId").toString())
            }

            // 0 means no archive filter. 1 selects archive = 1, and any other positive value
            // selects archive = 0.
            val archive = bundle.getInt("ARCHIVE_POSITION", 0)
            if (archive > 0) {
                if (selection.isNotEmpty())
                    selection += " AND "
                selection += "archive = ? "
                if (archive == 1) {
                    queryArgs.add("1")
                } else {
                    queryArgs.add("0")
                }
            }

            // The mapping is inverted here. 1 selects completed = 0, and any other positive value
            // selects completed = 1.
            val completed = bundle.getInt("FILTER_STATE_POSITION", 0)
            if (completed > 0) {
                if (selection.isNotEmpty())
                    selection += " AND "
                selection += "completed = ? "
                if (completed == 1) {
                    queryArgs.add("0")
                } else {
                    queryArgs.add("1")
                }
            }
        }

        var sortOrder = ""

        if (bundle != null) {
            // An unknown position leaves sortOrder empty, and the check below then falls back to
            // date DESC.
            when (bundle.getInt("SORT_POSITION", 0)) {
                0 -> {
                    sortOrder = "date DESC"
                }
                1 -> {
                    sortOrder = "purchaseorder_number ASC"
                }
                2 -> {
                    sortOrder = "total DESC"
                }
            }
        }

        if (sortOrder.isEmpty()) {
            sortOrder = "date DESC"
        }

        // An empty selection or argument list is passed as null, which queries every row without a
        // filter.
        return CursorLoader(
            context,
            PurchaseorderProvider.contentUri,
            null,
            if (selection.isEmpty()) null else selection,
            if (queryArgs.isEmpty()) null else queryArgs.toTypedArray(),
            sortOrder
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // The adapter takes the new cursor, and the listener is told its row count.
        adapter.swapCursor(cursor)
        listener?.onCountChanged(cursor.count)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Clearing the cursor stops the adapter from using the cursor the loader is releasing.
        adapter.swapCursor(null)
        listener?.onCountChanged(0)
    }

    /**
     * The adapter starts with a null cursor. Although it is declared last, it is set up during
     * construction, so it exists before any callback runs.
     */
    val adapter: PurchaseOrderAdapter = PurchaseOrderAdapter(context, null)
}
