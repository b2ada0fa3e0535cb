/*
 * Builds a CursorLoader over the transactions provider from filter values in a Bundle and feeds
 * the resulting cursor into a TransactionAdapter. onCreateLoader joins each supplied filter with
 * AND and collects its positional arguments. onLoadFinished hands the cursor to the adapter and
 * reports its row count to the optional listener. onLoaderReset clears the cursor and reports 0.
 */
package app.transaction.loader

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.ui.adapter.TransactionAdapter
import ch.huber.storagemanager.provider.TransactionProvider

class TransactionCursorCallbacks(private val context: Context) :
    LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in init with no cursor, and it gets one only when a load finishes.
     */
    val repository: TransactionAdapter

    var listener: OnCountLoadedListener? = null

    override fun onLoaderReset(loader: Loader<Cursor>) {
        repository.swapCursor(null)
        listener?.onCountLoaded(0)
    }

    /**
     * getLong returns 0 for a missing key, so 0 means "no filter". For example, QUERY "5" with
     * PRODUCT_ID 7 gives " ( quantityNew LIKE ? ) AND product = ? " with the arguments "%5%" and
     * "7".
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val selection = StringBuilder("")
        val selectionArgs = ArrayList<String>()
        var sortOrder = ""
        var contentUri: Uri? = TransactionProvider.contentUri
        args?.apply {
            if (args.getString("QUERY") != null) {
                selection.append(" ( quantityNew LIKE ? ) ")
                selectionArgs.add("%" + getString("QUERY") + "%")
            }
            if (args.getLong("PRODUCT_ID") != 0L) {
                // The AND is added only when an earlier clause exists, so the first clause never
                // starts with one.
                if (!selection.isEmpty()) selection.append(" AND ")
                selection.append("product = ? ")
                selectionArgs.add(args.getLong("PRODUCT_ID").toString())
            }
            if (args.getLong("PRODUCT_STORAGE_AREA_ID") != 0L) {
                if (!selection.isEmpty()) selection.append(" AND ")
                selection.append("productStorageArea = ? ")
                selectionArgs.add(args.getLong("PRODUCT_STORAGE_AREA_ID").toString())
            }
            if (args.getInt("FILTER") > 0) {
                if (!selection.isEmpty()) selection.append(" AND ")
                selection.append("type = ? ")
                // FILTER values 1, 2 and 3 are passed on as the type argument.
                when (args.getInt("FILTER")) {
                    1 -> selectionArgs.add("1")
                    2 -> selectionArgs.add("2")
                    3 -> selectionArgs.add("3")
                }
            }
            if (args.getLong("CUSTOMER_ID") != 0L) {
                if (!selection.isEmpty()) selection.append(" AND ")
                selection.append("customer = ? ")
                selectionArgs.add(args.getLong("CUSTOMER_ID").toString())
            }
            if (args.getLong("SUPPLIER_ID") != 0L) {
                if (!selection.isEmpty()) selection.append(" AND ")
                selection.append("supplier = ? ")
                selectionArgs.add(args.getLong("SUPPLIER_ID").toString())
            }
            if (args.getLong("ORDER_ID") != 0L) {
                if (!selection.isEmpty()) selection.append(" AND ")
                selection.append("order_nr = ? ")
                selectionArgs.add(args.getLong("ORDER_ID").toString())
            }
            if (args.getLong("ORDERPRODUCT_ID") != 0L) {
                if (!selection.isEmpty()) selection.append(" AND ")
                selection.append("orderproduct = ? ")
                selectionArgs.add(args.getLong("ORDERPRODUCT_ID").toString())
            }
            if (args.getLong("PURCHASEORDERPRODUCT_ID") != 0L) {
                if (!selection.isEmpty()) selection.append(" AND ")
                selection.append("purchaseorderproduct = ? ")
                selectionArgs.add(args.getLong("PURCHASEORDERPRODUCT_ID").toString())
            }
            // 1 sorts by type ascending, 2 by quantity descending, and any other value puts the
            // newest timestamp first.
            when (args.getInt("SORT_POSITION", 0)) {
                1 -> sortOrder = "type COLLATE NOCASE ASC"
                2 -> sortOrder = "quantityNew COLLATE NOCASE DESC"
                else -> {
                    sortOrder = "timestamp COLLATE NOCASE DESC"
                }
            }
            // The storage-area URI with the id appended replaces the default URI, and the other
            // filters still apply.
            if (args.getLong("STORAGE_AREA_ID") != 0L) {
                contentUri = ContentUris.withAppendedId(
                    TransactionProvider.storageAreaContentUri,
                    args.getLong("STORAGE_AREA_ID")
                )
            }
        }
        // Covers null args, where the apply block never runs and the sort order stays empty.
        if (sortOrder.isEmpty()) sortOrder = "timestamp COLLATE NOCASE DESC"
        // An empty selection and argument list become null, so the provider receives no where
        // clause.
        val mWhere = if (selection.isEmpty()) null else selection.toString()
        val mWhereVal =
            if (selectionArgs.isNotEmpty()) selectionArgs.toTypedArray() else null
        val projection = arrayOf("transactions.*")
        // contentUri!! throws if the provider's default URI is null and no storage area was given.
        return CursorLoader(context, contentUri!!, projection, mWhere, mWhereVal, sortOrder)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // The adapter takes the new cursor, and the listener receives its row count.
        repository.swapCursor(cursor)
        listener?.onCountLoaded(cursor.count)
    }

    fun interface OnCountLoadedListener {
        fun onCountLoaded(count: Int)
    }

    init {
        repository = TransactionAdapter(context, null)
    }
}
