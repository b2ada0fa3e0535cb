/*
 * Supplies a LoaderManager with a CursorLoader over the text-module content provider and feeds
 * each result into a DeliveryAdapter. Optional "QUERY" and "TYPE" bundle entries build the
 * selection, joined with AND, and rows are sorted case-insensitively by textValue. After each load
 * the adapter swaps in the new cursor and the optional count listener receives the row count; on
 * reset the adapter gets null and the listener zero.
 */
package loader

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.ui.adapter.DeliveryAdapter
import ch.huber.storagemanager.provider.TextModuleProvider

class TextModuleLoader(context: Context) : LoaderManager.LoaderCallbacks<Cursor> {
    interface CountListener{
        fun onCountLoaded(count: Int)
    }

    /**
     * Kept so that loaders created later use the context given at construction.
     */
    private val appContext: Context = context

    val adapter: DeliveryAdapter = DeliveryAdapter(context,null)
    var countListener: CountListener? = null

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.swapCursor(null)
        countListener?.onCountLoaded(0)
    }


    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val selection = ArrayList<String>()
        var where = ""
        val searchQuery = args?.getString("QUERY")
        if(searchQuery != null) {
            // The surrounding % signs let LIKE match the query anywhere in textValue, e.g. "box"
            // matches "Shoebox".
            selection.add("%$searchQuery%")
            where = " ( textValue LIKE ? ) "
        }
        args?.getString("TYPE")?.let {
            if(where.isNotEmpty()){
                where += " AND "
            }
            where += "type=?"
            selection.add(it)
        }

        val sortOrder = "textValue COLLATE NOCASE ASC"
        // With no filters both where clause and arguments are null, so every row is loaded.
        val whereClause: String? = if(where.isEmpty()) null else where

        val selectionArgs: Array<String>? = if (selection.isEmpty()) null else selection.toTypedArray()
        return CursorLoader(
                appContext,
                TextModuleProvider.contentUri,
                null,
                whereClause,
                selectionArgs,
                sortOrder
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        adapter.swapCursor(cursor)
        // A null cursor clears the adapter but leaves the listener uncalled.
        if (cursor != null) {
            countListener?.onCountLoaded(cursor.count)
        }
    }

}
