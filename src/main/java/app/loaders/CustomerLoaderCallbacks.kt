/*
 * Builds a filtered, sorted customer query from a Bundle, loads it, and shows the rows in a
 * CustomerAdapter. LoaderManager first calls onCreateLoader to get a CursorLoader from the args.
 * It then calls onLoadFinished with each result, or onLoaderReset when the data goes away. Each
 * result swaps the adapter's cursor and reports the row count to the optional listener.
 */
package app.loaders

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import ch.huber.storagemanager.provider.CustomerProvider
import app.ui.adapter.CustomerAdapter

class CustomerLoaderCallbacks(private val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {

    interface CountListener {
        fun onCountChanged(count: Int)
    }

    /**
     * Optional. When set, it is told the row count after every cursor swap, including 0 on reset.
     */
    var listener: CountListener? = null

    val dataSource = CustomerAdapter(context, null)

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        dataSource.swapCursor(data)
        // The count comes from the same cursor the adapter now shows, so any count display matches
        // the list.
        listener?.onCountChanged(data.count)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Swapping in null drops the adapter's reference to the cursor, which the loader is about
        // to release.
        dataSource.swapCursor(null)
        listener?.onCountChanged(0)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // QUERY accumulates the WHERE clause, and sArgs holds the bind values in the same order as
        // its ? placeholders.
        var QUERY = ""
        val sArgs = ArrayList<String>()
        var sortString = ""

        args?.let {
            if (it.getString("QUERY") != null) {
                QUERY += " ("
                QUERY += " company_name LIKE ? OR"
                QUERY += " street LIKE ? OR"
                QUERY += " zip LIKE ? OR"
                QUERY += " city LIKE ?"
                QUERY += " ) "
                // Each of the four placeholders needs its own value. Wrapping the term in % makes
                // it a substring match, so "ab" becomes "%ab%".
                sArgs.add("%${it.getString("QUERY")}%")
                sArgs.add("%${it.getString("QUERY")}%")
                sArgs.add("%${it.getString("QUERY")}%")
                sArgs.add("%${it.getString("QUERY")}%")
            }

            // 0 means no archive filter, 1 binds "1", and any other positive value binds "0". For
            // example, QUERY "ab" with position 2 gives the selection "( ... ) AND archive = ? "
            // with args four times "%ab%", then "0".
            val ARCHIVE = it.getInt("ARCHIVE_POSITION", 0)
            if (ARCHIVE > 0) {
                // AND is only needed when a search clause already precedes this one.
                if (QUERY.isNotEmpty()) QUERY += " AND "
                QUERY += "archive = ? "
                if (ARCHIVE == 1)
                    sArgs.add("1")
                else
                    sArgs.add("0")
            }

            // A position outside 0..3 leaves sortString empty, so the default sort below applies.
            val sort = it.getInt("SORT_POSITION", 0)
            when (sort) {
                0 -> {
                    sortString = "company_name COLLATE NOCASE ASC"
                }
                1 -> {
                    sortString = "customer_number COLLATE NOCASE ASC"
                }
                2 -> {
                    sortString = "zip COLLATE NOCASE ASC"
                }
                3 -> {
                    sortString = "city COLLATE NOCASE ASC"
                }
            }
        }

        // Empty parts become null so the provider sees no selection or args at all. Company name
        // is the fallback sort.
        return CursorLoader(context, CustomerProvider.contentUri, null, if (QUERY.isEmpty()) null else QUERY, if (sArgs.isEmpty()) null else sArgs.toTypedArray(), if (sortString.isEmpty()) "company_name COLLATE NOCASE ASC" else sortString)
    }
}
