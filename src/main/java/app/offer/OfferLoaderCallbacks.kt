/*
 * Supplies a CursorLoader over OfferproductProvider rows for one offer, ordered by position. It
 * hands the results to the OfferProductAdapter2 it owns, and reports each row count to an optional
 * CountListener. The adapter starts with a null cursor and stays empty until onLoadFinished
 * delivers one. A reset clears it again and reports 0.
 */
package app.offer

import app.ui.adapter.OfferProductAdapter2
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import ch.huber.storagemanager.provider.OfferproductProvider
import java.util.ArrayList

class OfferLoaderCallbacks(private val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {
    private var countListener: CountListener? = null
    val adapter: OfferProductAdapter2 = OfferProductAdapter2(context, null)

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.swapCursor(null)
        // Reports 0 so that a listener showing an empty state matches the now cursorless adapter.
        countListener?.onCountChanged(0)
    }

    /**
     * Bundle.getLong returns 0 for a missing key. For example, offerId 42 gives the selection
     * "offer = ? " with arguments ["42"]. With null args or an id <= 0, both selection and
     * arguments become null, so no offer filter is applied.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val selectArgs = ArrayList<String>()
        var selection: String? = ""

        if (args != null && args.getLong("offerId") > 0) {
            selectArgs.add(args.getLong("offerId").toString())
            selection += "offer = ? "
        }

        // Turns the unused empty selection into null, so the provider receives no WHERE clause at
        // all.
        if (selection.isNullOrEmpty()) {
            selection = null
        }

        val selectArgsArray = if (!selectArgs.isEmpty()) selectArgs.toTypedArray() else null
        val sortOrder = "position ASC"

        return CursorLoader(context, OfferproductProvider.CONTENT_URI, null, selection, selectArgsArray, sortOrder)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        adapter.swapCursor(cursor)
        countListener?.onCountChanged(cursor.count)
    }

    /**
     * Passing null removes the listener; only one listener is kept at a time.
     */
    fun setCountListener(countListener: CountListener?) {
        this.countListener = countListener
    }

    interface CountListener {
        fun onCountChanged(count: Int)
    }
}
