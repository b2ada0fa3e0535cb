/*
 * Builds a text module query from an optional Bundle, runs it as a CursorLoader on
 * TextModuleProvider.CONTENT_URI_TEXTMODULES, pushes the loaded Cursor into the
 * TextModuleCursorAdapter it owns, and reports the row count to callback. QUERY adds a substring
 * LIKE match on textValue, and TYPE adds an exact match on type. Each ? gets its value in
 * attributes in the same order. Results are always sorted by textValue, ignoring case.
 */
package ch.huber.storagemanager.activities.textmodules

import android.content.Context
import android.database.Cursor
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import ch.huber.storagemanager.adapters.TextModuleCursorAdapter
import ch.huber.storagemanager.provider.TextModuleProvider

class TextModuleLoaderManager(val context:Context):LoaderManager.LoaderCallbacks<Cursor>
{
    interface OnCallbackListener
    {
        fun onItemsLoaded(count:Int)
    }

    val adapter = TextModuleCursorAdapter(context, null)
    var callback: OnCallbackListener? = null

    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Cursor> {

        val attributes = ArrayList<String>()
        var selection = ""
        var sortorder = ""

        if(bundle != null) {

            if(bundle.getString("QUERY") != null)
            {
                // Wrapped in % so the text matches anywhere in textValue.
                attributes.add("%" + bundle.getString("QUERY") + "%")

                selection += " (" +
                        " textValue LIKE ? ) "
            }

            val type = bundle.getString("TYPE")
            if(type != null)
            {
                // AND is added only when the QUERY clause came first.
                if(selection.isNotEmpty())
                    selection += " AND "

                selection += "type=?"

                attributes.add(type)
            }
        }

        if(sortorder.isEmpty())
            sortorder = "textValue COLLATE NOCASE ASC"

        // Empty selection and arguments become null, so the provider gets no WHERE clause.
        var finalSelection: String? = selection
        if (selection.isEmpty()) {
            finalSelection = null
        }

        var finalAttributes: Array<String?>? = attributes.toTypedArray()
        if(attributes.isEmpty())
            finalAttributes = null

        return CursorLoader(context, TextModuleProvider.CONTENT_URI_TEXTMODULES,null,
            finalSelection,
            finalAttributes ,
            sortorder)
    }

    /**
     * A null cursor still clears the adapter, but the count callback is skipped.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {

        adapter.swapCursor(cursor)

        cursor?.let {
            callback?.onItemsLoaded(it.count)
        }
    }

    /**
     * Clears the adapter and reports an empty list.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {

        adapter.swapCursor(null)

        callback?.onItemsLoaded(0)
    }
}
