/*
 * Loads product storage area rows through a CursorLoader, filtered by product id and storage area
 * id taken from Bundle arguments, and feeds them into a ProductStorageAreaAdapter. Each finished
 * load or reset swaps the adapter's cursor and reports the row count, or 0 on reset, to an
 * optional listener. Rows are ordered by storageAreaId whether or not a sort position is given.
 */
package app.storagearea.loader

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.ui.adapter.ProductStorageAreaAdapter
import ch.huber.storagemanager.provider.ProductStorageAreaProvider

/**
 * LoaderManager callbacks whose context backs both the adapter and the loader.
 */
class StorageAreaLoaderCallbacks
// constructor
constructor(private val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {

    var listener: CountListener? = null
    val helper: ProductStorageAreaAdapter

    init {
        helper = ProductStorageAreaAdapter(context,null)
    }

    // Swaps in the new cursor, then reports its row count if a listener is set.
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        helper.swapCursor(cursor)
        listener?.onCountChanged(cursor.count)
    }

    // Clears the adapter and reports 0 rows.
    override fun onLoaderReset(loader: Loader<Cursor>) {
        helper.swapCursor(null)
        listener?.onCountChanged(0)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var query = ""
        val params = ArrayList<String>()
        var sortOrder = ""
        if (args != null) {
            if (args.getString("QUERY") != null) {

            }
            // The product filter is skipped only when PRODUCT_ID is -1, while the storage area
            // filter below is skipped when its id is 0.
            if (args.getLong("PRODUCT_ID") != -1L) {
                if (query.length > 0) {
                    query += " AND "
                }
                query += "productId = ? "
                params.add(args.getLong("PRODUCT_ID").toString())
            }
            if (args.getLong("STORAGE_AREA_ID") != 0L) {
                if (query.length > 0) {
                    query += " AND "
                }
                query += "storageAreaId = ? "
                params.add(args.getLong("STORAGE_AREA_ID").toString())
            }

            // Only position 0 sets an order, and it equals the default used when sortOrder stays
            // empty.
            val sortPos = args.getInt("SORT_POSITION",0)
            if (sortPos == 0) {
                sortOrder += "storageAreaId" + " COLLATE NOCASE ASC"
            }
        }
        // With no filters, null selection and arguments are passed.
        val select = if (query.isEmpty()) null else query
        val selectArgs = if (params.isEmpty()) null else params.toTypedArray()

        val order = if (sortOrder.isEmpty())
            "storageAreaId" + " COLLATE NOCASE ASC"
        else
            sortOrder
        return CursorLoader(
            context, ProductStorageAreaProvider.CONTENT_URI, null
            , select, selectArgs, order
        )
    }

    // Receives the row count after each load, or 0 after a reset.
    interface CountListener {
        fun onCountChanged(size: Int)
    }
}
