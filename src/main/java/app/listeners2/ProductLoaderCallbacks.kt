/*
 * Builds a filtered, sorted CursorLoader over the product content provider from Bundle arguments
 * and feeds each loaded cursor into a ProductAdapter. onCreateLoader builds the WHERE clause and
 * the argument list in step, so every placeholder's value is appended in the same order as its
 * clause. When a load finishes or the loader resets, the adapter's cursor is swapped and an
 * optional listener receives the row count, or 0 on reset. The adapter is created once with no
 * cursor and exposed as helper, so a list can bind to it before any load completes.
 */
package app.listeners2

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.settings2.AppPreferences
import app.ui.adapter.ProductAdapter
import ch.huber.storagemanager.provider.ProductProvider
import app.ui2.TextJoiner

/**
 * Implements the LoaderManager callbacks for product lists; the context serves the adapter, the
 * preference lookups and the loader.
 */
class ProductLoaderCallbacks // constructor
constructor(private val context: Context) : LoaderManager.LoaderCallbacks<Cursor> {

    // Optional receiver of row counts; it is called only if it is set when a callback runs.
    var listener: CountListener? = null

    // Created without a cursor, so it shows nothing until onLoadFinished swaps in a result.
    val helper: ProductAdapter

    init {
        helper = ProductAdapter(context, null)
    }

    // Gives the new cursor to the adapter, then reports its row count, e.g. 42 for a cursor
    // holding 42 products.
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        helper.swapCursor(cursor)
        if (listener != null) {
            listener!!.onCountChanged(cursor.count)
        }
    }

    // Clears the adapter's cursor when the loader's data goes away and reports a count of 0.
    override fun onLoaderReset(loader: Loader<Cursor>) {
        helper.swapCursor(null)
        if (listener != null) {
            listener!!.onCountChanged(0)
        }
    }

    // Turns args into selection, selection arguments and sort order; with null args there is no
    // filter and the default title sort applies.
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var query = ""
        var sortOrder = ""
        val params = ArrayList<String>()
        if (args != null) {
            // The search term fills all ten LIKE placeholders, so it is added ten times wrapped in
            // % wildcards; for the term ab every argument is %ab%, which matches ab anywhere in
            // any of the ten columns. These must be added before any other filter's argument
            // because placeholders bind by position.
            if (args.getString("QUERY") != null) {
                params.add("%" + args.getString("QUERY") + "%")
                params.add("%" + args.getString("QUERY") + "%")
                params.add("%" + args.getString("QUERY") + "%")
                params.add("%" + args.getString("QUERY") + "%")
                params.add("%" + args.getString("QUERY") + "%")
                params.add("%" + args.getString("QUERY") + "%")
                params.add("%" + args.getString("QUERY") + "%")
                params.add("%" + args.getString("QUERY") + "%")
                params.add("%" + args.getString("QUERY") + "%")
                params.add("%" + args.getString("QUERY") + "%")

                query = query + " ( " + "title" + " LIKE ? OR " + "description" + " LIKE ? OR " + "ean_code" + " LIKE ? OR " + "articleNr" + " LIKE ? OR " + "size" + " LIKE ? OR " + "color" + " LIKE ? OR " + "customAttr1" + " LIKE ? OR " + "customAttr2" + " LIKE ? OR " + "customAttr3" + " LIKE ? OR " + "storagearea" + " LIKE ? ) "
            }
            // An id of 0, which is also what getLong returns for an absent key, means no category
            // filter; each clause is joined with AND only when a clause comes before it.
            if (args.getLong("CATEGORY_ID") != 0L) {
                if (query.length > 0) {
                    query = query + " AND "
                }
                query = query + "category" + " = ? "
                params.add(java.lang.Long.toString(args.getLong("CATEGORY_ID")))
            }
            // As with category, 0 turns this filter off.
            if (args.getLong("STORAGE_AREA") != 0L) {
                if (query.length > 0) {
                    query = query + " AND "
                }
                query = query + "storagearea" + " = ? "
                params.add(
                    java.lang.Long.toString(
                        args.getLong(
                            "STORAGE_AREA"
                        )
                    )
                )
            }
            // As with category, 0 turns the supplier filter off.
            if (args.getLong("SUPPLIER") != 0L) {
                if (query.length > 0) {
                    query = query + " AND "
                }
                query = query + "supplierId" + " = ? "
                params.add(
                    java.lang.Long.toString(
                        args.getLong(
                            "SUPPLIER"
                        )
                    )
                )
            }
            // Keeps products at or below their minimum stock level; with the exclude-zero
            // preference on, rows where stock and minStockLevel both equal 0.0 are left out, so
            // products with no stock set up are not reported as low.
            if (args.getBoolean("FILTER_MIN_STOCK")) {
                if (query.length > 0) {
                    query = query + " AND "
                }
                query = query + " ( "
                if (AppPreferences.getMinStockWarningExcludeZeroValues(context)) {
                    query = query + "(" + "stock" + " != ? OR " + "minStockLevel" + " != ? ) AND "
                    params.add("0.0")
                    params.add("0.0")
                }
                query = query + "stock" + " <= " + "minStockLevel" + " ) "
            }
            if (args.getBoolean("FILTER_EXPIRATION_DATE")) {
                if (query.length > 0) {
                    query = query + " AND "
                }
                // The end-of-day cutoff is written into the SQL text rather than bound as an
                // argument; requiring expirationDate above 0 leaves out products that have no
                // date.
                query =
                    query + " ( " + "expirationDate" + " <= " + TextJoiner.endOfDayMillis(context) + " AND " + "expirationDate" + " > 0 ) "
            }
            // ARCHIVE_POSITION 0 leaves archive state unfiltered, 1 selects archive = 1 and any
            // higher value selects archive = 0.
            val archivePos = args.getInt("ARCHIVE_POSITION", 0)
            if (archivePos > 0) {
                if (query.length > 0) {
                    query = query + " AND "
                }
                query = query + "archive = ? "
                if (archivePos == 1) {
                    params.add("1")
                } else {
                    params.add("0")
                }
            }
            // sort positions of the custom attributes follow the fixed ones, only for attributes that have a name
            var customAttr1Index = -1
            var customAttr2Index = -1
            var customAttr3Index = -1
            // Positions 0 to 9 are the fixed columns, so the first named attribute takes 10; e.g.
            // if only attributes 1 and 3 have names, they get 10 and 11 and attribute 2 stays -1.
            var index = 10
            if (AppPreferences.getProductCustomAttr1Name(context).length > 0) {
                customAttr1Index = index
                index++
            }
            if (AppPreferences.getProductCustomAttr2Name(context).length > 0) {
                customAttr2Index = index
                index++
            }
            if (AppPreferences.getProductCustomAttr3Name(context).length > 0) {
                customAttr3Index = index
            }
            // A position that matches no branch leaves sortOrder empty, and the title order below
            // then applies.
            val sortPos = args.getInt("SORT_POSITION", 0)
            if (sortPos == 0) {
                sortOrder = "title" + " COLLATE NOCASE ASC"
            } else if (sortPos == 1) {
                sortOrder = "description" + " COLLATE NOCASE ASC"
            } else if (sortPos == 2) {
                sortOrder = "ean_code" + " COLLATE NOCASE ASC"
            } else if (sortPos == 3) {
                sortOrder = "articleNr" + " COLLATE NOCASE ASC"
            } else if (sortPos == 4) {
                sortOrder = "category" + " COLLATE NOCASE ASC"
            } else if (sortPos == 5) {
                sortOrder = "sale_price" + " COLLATE NOCASE DESC"
            } else if (sortPos == 6) {
                sortOrder = "stock" + " COLLATE NOCASE DESC"
            } else if (sortPos == 7) {
                sortOrder = "size" + " COLLATE NOCASE ASC"
            } else if (sortPos == 8) {
                sortOrder = "color" + " COLLATE NOCASE ASC"
            } else if (sortPos == 9) {
                sortOrder = "expirationDate" + " COLLATE NOCASE ASC"
            } else if (sortPos == customAttr1Index) {
                sortOrder = "customAttr1" + " COLLATE NOCASE ASC"
            } else if (sortPos == customAttr2Index) {
                sortOrder = "customAttr2" + " COLLATE NOCASE ASC"
            } else if (sortPos == customAttr3Index) {
                sortOrder = "customAttr3" + " COLLATE NOCASE ASC"
            }
        }
        // An empty clause and an empty argument list become null, so no selection or arguments are
        // passed to the loader.
        val select = if (query.length == 0) null else query
        val selectArgs = if (params.isEmpty()) null else params.toTypedArray()

        val order = if (sortOrder.isEmpty()) "title" + " COLLATE NOCASE ASC" else sortOrder
        // A null projection requests all columns.
        val loader = CursorLoader(
            context, ProductProvider.getContentUri(), null
            , select, selectArgs, order
        )

        return loader

    }

    // Implemented by the caller to receive the row count after each load or reset.
    interface CountListener {
        fun onCountChanged(count: Int)
    }


}
