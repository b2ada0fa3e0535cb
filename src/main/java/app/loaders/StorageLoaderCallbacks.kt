/*
 * Loader callbacks for the storage list. The search term in the Bundle filters only on name, and
 * results are always sorted by name, ignoring case. Each finished cursor is swapped into the
 * StorageAdapter and its row count goes to the listener. A reset swaps in null and reports 0.
 */
package app.loaders

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import ch.huber.storagemanager.provider.StorageProvider
import app.ui.adapter.StorageAdapter

class StorageLoaderCallbacks(private val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {

    interface CountListener {
        fun onCountChanged(count: Int)
    }

    var listener: CountListener? = null

    val dataSource = StorageAdapter(context, null)

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        dataSource.swapCursor(data)
        listener?.onCountChanged(data.count)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        dataSource.swapCursor(null)
        listener?.onCountChanged(0)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Without a QUERY string, both selection and args are null and every row loads. With "ab",
        // the selection is "name LIKE ?" and the arg is "%ab%".
        return CursorLoader(context, StorageProvider.contentUri, null, args?.getString("QUERY")?.let { "name LIKE ?" },
                args?.getString("QUERY")?.let { arrayOf("%$it%") }, "name COLLATE NOCASE ASC")
    }
}
