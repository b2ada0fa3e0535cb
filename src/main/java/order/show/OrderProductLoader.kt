/*
 * Feeds order-product rows from the content provider into a RecyclerView adapter through the
 * AndroidX loader callbacks. The LoaderManager first calls onCreateLoader with a bundle. Then
 * onLoadFinished or onLoaderReset swaps the cursor into the adapter and reports the new row count
 * to an optional listener.
 */
package order.show

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.ui.adapter.OrderProductAdapter
import ch.huber.storagemanager.provider.OrderproductProvider

class OrderProductLoader(
    private val context: Context
) : LoaderManager.LoaderCallbacks<Cursor> {

    val adapter: OrderProductAdapter = OrderProductAdapter(context, null)
    var countListener: CountListener? = null

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Only a positive "orderId" filters the query. A missing bundle or an id of 0 leaves the
        // selection null, so every order product is loaded.
        val selection = if (args != null && args.getLong("orderId") > 0L) {
            "order_nr=" + args.getLong("orderId")
        } else {
            null
        }

        return CursorLoader(
            context,
            OrderproductProvider.CONTENT_URI,
            null,
            selection,
            null,
            "position ASC"
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        adapter.swapCursor(cursor)
        countListener?.onCountChanged(cursor.count)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.swapCursor(null)
        countListener?.onCountChanged(0)
    }

    interface CountListener {
        fun onCountChanged(count: Int)
    }
}
