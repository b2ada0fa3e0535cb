/*
 * Supplies the cursor of purchase order positions to a list adapter through LoaderManager
 * callbacks. The adapter is created once in init without a cursor. It then receives each loaded
 * cursor, or null on reset. Each time, an optional count listener is told how many rows there are.
 */
package app.purchaseorder

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.ui.adapter.PurchaseOrderProductAdapter2
import ch.huber.storagemanager.provider.PurchaseorderproductProvider

class PurchaseOrderProductsLoader(
        private val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {

    private val adapter: PurchaseOrderProductAdapter2
    private var listener: OnCountChangedListener? = null

    /**
     * Clears the adapter's cursor and reports a count of 0 so the empty state can be shown.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.swapCursor(null)
        listener?.onCountChanged(0)
    }

    /**
     * With a purchaseOrderId above 0, for example 42, the selection becomes "purchaseorder_nr=42".
     * Otherwise every position is queried. Rows are sorted by position in ascending order.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var selection: String? = null
        if (args != null) {
            if (args.getLong("purchaseOrderId") > 0) {
                selection = "purchaseorder_nr=" + args.getLong("purchaseOrderId")
            }
        }
        return CursorLoader(context, PurchaseorderproductProvider.contentUri, null, selection, null, "position ASC")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        adapter.swapCursor(cursor)
        listener?.onCountChanged(cursor.count)
    }

    fun setListener(listener: OnCountChangedListener?) {
        this.listener = listener
    }

    fun getAdapter(): PurchaseOrderProductAdapter2{
        return adapter
    }

    interface OnCountChangedListener {
        fun onCountChanged(count: Int)
    }

    init {
        this.adapter = PurchaseOrderProductAdapter2(context, null)
    }

}
