/*
 * Implements a content provider over one SQLite table from DatabaseHelper, with the table name
 * doubling as the URI path. The matcher built in init maps each request to a code. Insert, update
 * and delete handle only the codes they know and throw for the rest. Query lets a subclass add
 * codes through queryOther, which names extra tables and a filter column. Each write that reaches
 * the database notifies observers of the request URI, and query registers its cursor for change
 * notifications.
 */
package ch.huber.storagemanager.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.provider.BaseColumns
import android.text.TextUtils
import app.database.DatabaseHelper

/**
 * The pattern of CustomerProvider for one table whose name is the URI path: code 1 is the
 * collection, code 2 one row by its numeric id. Subclasses name the authority and the table.
 */
abstract class TableProvider(authority: String, private val table: String) : ContentProvider() {

    /**
     * Protected so subclasses can add their own codes in their init blocks, which run after this
     * class's init.
     */
    protected val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    init {
        uriMatcher.addURI(authority, table, 1)
        uriMatcher.addURI(authority, "$table/#", 2)
    }

    override fun onCreate(): Boolean {
        return false
    }

    /**
     * Sets the tables for a URI beyond codes 1 and 2 and gives the column that the URI's last
     * segment is matched against; null when the URI is unknown.
     */
    protected open fun queryOther(code: Int, uri: Uri, queryBuilder: SQLiteQueryBuilder): String? = null

    /** The caller's selection narrowed to [column] = the URI's last segment, passed as a parameter. */
    private fun byId(column: String, uri: Uri, selection: String?, selectionArgs: Array<String>?): Pair<String, Array<String>> =
        Pair(if (TextUtils.isEmpty(selection)) "$column=?" else "$column=? AND ($selection)",
            arrayOf(uri.lastPathSegment!!) + (selectionArgs ?: emptyArray()))

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        val idInserted: Long = when (uriMatcher.match(uri)) {
            // Only the collection URI accepts inserts. SQLiteDatabase.insert gives -1 on failure,
            // and that value then appears in the returned path; the result holds just the table
            // name and the row id, without scheme or authority.
            1 -> db.insert(table, null, values)
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        context?.contentResolver?.notifyChange(uri, null)
        return Uri.parse("$table/$idInserted")
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        val queryBuilder = SQLiteQueryBuilder()
        // Set before the match so that queryOther can replace it with a join.
        queryBuilder.tables = table
        // Code 1 passes the caller's filter through unchanged. Any other code goes to queryOther,
        // which may swap the tables and names the column that the URI's last segment is compared
        // with; a null answer means the URI is unknown.
        val (where, args) = when (val code = uriMatcher.match(uri)) {
            1 -> Pair(selection, selectionArgs)
            // Example: .../products/42 with selection "name=?" and args ["x"] becomes "_id=? AND
            // (name=?)" with ["42", "x"]; the id comes first because its placeholder does.
            2 -> byId(BaseColumns._ID, uri, selection, selectionArgs)
            else -> byId(queryOther(code, uri, queryBuilder) ?: throw IllegalArgumentException("Unknown URI: $uri"),
                uri, selection, selectionArgs)
        }
        val db = DatabaseHelper.getInstance(context).readableDatabase
        val cursor: Cursor? = queryBuilder.query(db, projection, where, args, null, null, sortOrder)
        // Codes 1 and 2 watch the requested URI. A subclass code registers the table's collection
        // URI instead, which is the URI that inserts into the table notify.
        cursor?.setNotificationUri(context?.contentResolver,
            if (uriMatcher.match(uri) in 1..2) uri else Uri.parse("${uri.scheme}://${uri.authority}/$table"))
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        // Update and delete accept only codes 1 and 2, so URIs added by subclasses can only be
        // queried.
        val rowsUpdated = when (uriMatcher.match(uri)) {
            1 -> db.update(table, values, selection, selectionArgs)
            2 -> byId(BaseColumns._ID, uri, selection, selectionArgs).let { (where, args) -> db.update(table, values, where, args) }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // Observers are notified even when no row changed.
        context?.contentResolver?.notifyChange(uri, null)
        return rowsUpdated
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        val rowsDeleted = when (uriMatcher.match(uri)) {
            1 -> db.delete(table, selection, selectionArgs)
            2 -> byId(BaseColumns._ID, uri, selection, selectionArgs).let { (where, args) -> db.delete(table, where, args) }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        context?.contentResolver?.notifyChange(uri, null)
        return rowsDeleted
    }

    override fun getType(uri: Uri): String? {
        // No MIME type is reported for any URI.
        return null
    }
}
