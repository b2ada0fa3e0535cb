/*
 * Builds the product list query from a Bundle of filter and sort options, runs it as a
 * CursorLoader on ProductProvider.CONTENT_URI_PRODUCTS, and feeds the finished Cursor into the
 * ProductCursorAdapter it owns. onCreateLoader appends WHERE fragments joined by AND. Each bound
 * value goes into attributes in the same order as its ? in the selection, so the two must grow
 * together. The sort order comes from SORT_POSITION, where positions from 10 up belong to custom
 * attributes, but only to those whose names are set in Settings. onLoadFinished and onLoaderReset
 * swap the adapter's cursor and report the row count, or 0, to onCallbackListener.
 */
package ch.huber.storagemanager.activities.products.list

import android.content.Context
import android.database.Cursor
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import ch.huber.storagemanager.adapters.ProductCursorAdapter
import ch.huber.storagemanager.provider.ProductProvider
import ch.huber.storagemanager.settings.Settings

class ProductLoaderManager(private val context:Context):LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Receives the number of rows the adapter holds after each load or reset.
     */
    interface OnCallbackListener
    {
        fun onItemsLoaded(count:Int)
    }

    /**
     * Starts without a cursor; only the loader callbacks below set or clear it.
     */
    val adapter = ProductCursorAdapter(context, null)
    var onCallbackListener:OnCallbackListener? = null

    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Cursor> {

        // Selection arguments, kept in the same order as the ? placeholders appended to selection.
        val attributes = ArrayList<String>()
        var selection = ""
        var sortorder = ""

        if(bundle != null) {

            // The query text is wrapped in % so LIKE matches it anywhere in a column, and it is
            // added once for each ? in the ten-column clause below, ten times in all.
            if(bundle.getString("QUERY") != null)
            {
                attributes.add("%" + bundle.getString("QUERY") + "%")
                attributes.add("%" + bundle.getString("QUERY") + "%")
                attributes.add("%" + bundle.getString("QUERY") + "%")
                attributes.add("%" + bundle.getString("QUERY") + "%")
                attributes.add("%" + bundle.getString("QUERY") + "%")

                attributes.add("%" + bundle.getString("QUERY") + "%")
                attributes.add("%" + bundle.getString("QUERY") + "%")
                attributes.add("%" + bundle.getString("QUERY") + "%")
                attributes.add("%" + bundle.getString("QUERY") + "%")
                attributes.add("%" + bundle.getString("QUERY") + "%")

                selection = " (" +
                        " title LIKE ? OR description LIKE ? OR ean_code LIKE ? OR articleNr LIKE ? OR size LIKE ? " +
                        "OR color LIKE ? OR customAttr1 LIKE ? OR customAttr2 LIKE ? OR customAttr3 LIKE ? OR storagearea LIKE ? " +
                        ") "
            }

            // getLong returns 0 for a missing key, so 0 means no category filter.
            if(bundle.getLong("CATEGORY_ID") != 0.toLong())
            {
                if(selection.isNotEmpty())
                    selection += " AND "

                selection += "category = ? "
                attributes.add(bundle.getLong("CATEGORY_ID").toString())
            }

            // Same rule as the category: 0 leaves the storage area unfiltered.
            if(bundle.getLong("STORAGE_AREA") != 0.toLong())
            {
                if(selection.isNotEmpty())
                    selection += " AND "

                selection += "storagearea = ? "
                attributes.add(bundle.getLong("STORAGE_AREA").toString())
            }

            // Keeps products whose stock has reached or fallen below their minimum level.
            if(bundle.getBoolean("FILTER_MIN_STOCK"))
            {
                if(selection.isNotEmpty())
                    selection += " AND "

                selection += " ( "

                //exclude 0 values
                if(Settings.isMinStockWarningExcludeZeroValues(context))
                {
                    // When the setting is on, a row passes only if stock or minStockLevel differs
                    // from the bound zero, so products with both at zero are left out.
                    selection += "(stock != ? OR minStockLevel != ? ) AND "

                    attributes.add(0f.toString())
                    attributes.add(0f.toString())
                }

                selection += "stock <= minStockLevel"

                selection += " ) "
            }

            if(bundle.getBoolean("FILTER_EXPIRATION_DATE"))
            {
                if(selection.isNotEmpty())
                    selection += " AND "

                // The current time is written into the SQL text rather than bound, so the filter
                // uses the moment this loader was built, and dates of 0 or below are excluded.
                selection += " ( expirationDate <= " + System.currentTimeMillis() + " AND " +
                        "expirationDate > 0 ) "
            }

            // ARCHIVE_POSITION 0 leaves archive unfiltered, 1 selects archive = 1, and any higher
            // value selects archive = 0.
            var archiveFilter = bundle.getInt("ARCHIVE_POSITION",0)
            if(archiveFilter > 0)
            {
                if(selection.isNotEmpty())
                    selection += " AND "

                selection += "archive = ? "
                if(archiveFilter == 1)
                    attributes.add(1.toString())
                else
                    attributes.add(0.toString())
            }

            //Sort values
            var nextValue = 10
            // These stay -1 while the matching custom attribute name is empty. Positions are given
            // from 10 upward in order, skipping empty names, so with custom1 empty and custom2 and
            // custom3 set they become -1, 10, 11.
            var customAttributesSort1 = -1
            var customAttributesSort2 = -1
            var customAttributesSort3 = -1

            val custom1 = Settings.getProductCustomAttr1Name(context)
            if(custom1.isNotEmpty())
            {
                customAttributesSort1 = nextValue
                nextValue++
            }

            val custom2 = Settings.getProductCustomAttr2Name(context)
            if(custom2.isNotEmpty())
            {
                customAttributesSort2 = nextValue
                nextValue++
            }

            val custom3 = Settings.getProductCustomAttr3Name(context)
            if(custom3.isNotEmpty())
            {
                customAttributesSort3 = nextValue
            }

            // A position that matches none of the branches, such as 4, leaves sortorder empty, so
            // the title default below applies.
            val sortPos = bundle.getInt("SORT_POSITION",0)
            if(sortPos == 0) //title
                sortorder = "title COLLATE NOCASE ASC"
            else if(sortPos == 1) //description
                sortorder = "description COLLATE NOCASE ASC"
            else if(sortPos == 2) //ean code
                sortorder = "ean_code COLLATE NOCASE ASC"
            else if(sortPos == 3) //article number
                sortorder = "articleNr COLLATE NOCASE ASC"
            else if(sortPos == 5) //sale price
                sortorder = "sale_price COLLATE NOCASE DESC"
            else if(sortPos == 6) //no. of items
                sortorder = "stock COLLATE NOCASE DESC"
            else if(sortPos == 7) //size
                sortorder = "size COLLATE NOCASE ASC"
            else if(sortPos == 8) //color
                sortorder = "color COLLATE NOCASE ASC"
            else if(sortPos == 9) //expiration date
                sortorder = "expirationDate COLLATE NOCASE ASC"
            else if(sortPos == customAttributesSort1) //custom1
                sortorder = "customAttr1 COLLATE NOCASE ASC"
            else if(sortPos == customAttributesSort2) //custom2
                sortorder = "customAttr2 COLLATE NOCASE ASC"
            else if(sortPos == customAttributesSort3) //custom3
                sortorder = "customAttr3 COLLATE NOCASE ASC"
        }

        // Also reached when bundle is null.
        if(sortorder.isEmpty())
            sortorder = "title COLLATE NOCASE ASC"

        // An empty selection or argument list becomes null, so the provider gets no WHERE clause
        // and no arguments instead of empty ones.
        var finalSelection: String? = selection
        if (selection.isEmpty()) {
            finalSelection = null
        }

        var finalAttributes: Array<String?>? = attributes.toTypedArray()
        if(attributes.isEmpty())
            finalAttributes = null

        return CursorLoader(context, ProductProvider.CONTENT_URI_PRODUCTS,null,
            finalSelection,
            finalAttributes ,
            sortorder)
    }

    /**
     * Hands the cursor to the adapter, then reports its row count.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {

        adapter.swapCursor(cursor)

        onCallbackListener?.onItemsLoaded(cursor.count)
    }

    /**
     * Drops the adapter's cursor so the list stops reading from it, and reports an empty list.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {

        adapter.swapCursor(null)

        onCallbackListener?.onItemsLoaded(0)
    }
}
