/*
 * Loads product categories through a CursorLoader, optionally filtered by a search string under
 * the bundle's QUERY key. The results go into a single ProductCategoryAdapter that the class
 * creates and exposes, and each row count is reported to an optional listener. The LoaderManager
 * calls onCreateLoader, then onLoadFinished for each new cursor, and onLoaderReset when the data
 * is released.
 */
package app.listeners

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.ui.adapter.ProductCategoryAdapter
import ch.huber.storagemanager.provider.ProductcategoryProvider

class ProductCategoryLoaderCallbacks(private val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {
    private val adapter: ProductCategoryAdapter =
        ProductCategoryAdapter(
            context,
            null
        )
    private var listener: ResultListener? = null

    override fun onCreateLoader(
        id: Int,
        args: Bundle?
    ): Loader<Cursor> {
        // Without a QUERY string the selection is null and every category loads, sorted
        // case-insensitively by title. For example, the text O'Neil is matched as '%O''Neil%'.
        val query = args?.getString("QUERY")?.let { query ->
            // Escape quotes so the search text stays inside the SQL literals
            val escaped = query.replace("'", "''")
            "title LIKE '%$escaped%' OR description LIKE '%$escaped%'"
        }
        return CursorLoader(
            context,
            ProductcategoryProvider.CONTENT_URI,  // URI
            null,  // Columns
            query,  // Selection
            null,  // Selection args
            "title COLLATE NOCASE ASC"
        ) // Sort
    }

    override fun onLoadFinished(
        loader: Loader<Cursor>,
        data: Cursor
    ) {
        adapter.swapCursor(data)
        listener?.onCountChanged(data.count);
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Releases the old cursor from the adapter and reports a count of 0.
        adapter.swapCursor(null)
        listener?.onCountChanged(0);
    }

    fun getAdapter(): ProductCategoryAdapter {
        return adapter
    }

    fun setListener(listener: ResultListener?) {
        this.listener = listener
    }

    interface ResultListener {
        fun onCountChanged(count: Int)
    }
}
