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

    protected val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    init {
        uriMatcher.addURI(authority, table, 1)
        uriMatcher.addURI(authority, "$table/#", 2)
    }

    override fun onCreate(): Boolean {
        return false
    }

    /** Sets the tables and where clause for a URI beyond codes 1 and 2; false when unknown. */
    protected open fun queryOther(code: Int, uri: Uri, queryBuilder: SQLiteQueryBuilder): Boolean = false

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        val idInserted: Long = when (uriMatcher.match(uri)) {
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
        queryBuilder.tables = table
        when (val code = uriMatcher.match(uri)) {
            1 -> {}
            2 -> queryBuilder.appendWhere("${BaseColumns._ID}=${uri.lastPathSegment}")
            else -> if (!queryOther(code, uri, queryBuilder)) throw IllegalArgumentException("Unknown URI: $uri")
        }
        val db = DatabaseHelper.getInstance(context).readableDatabase
        val cursor: Cursor? = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder)
        cursor?.setNotificationUri(context?.contentResolver, uri)
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        val rowsUpdated = when (uriMatcher.match(uri)) {
            1 -> db.update(table, values, selection, selectionArgs)
            2 -> if (TextUtils.isEmpty(selection)) {
                db.update(table, values, "${BaseColumns._ID}=${uri.lastPathSegment}", null)
            } else {
                db.update(table, values, "${BaseColumns._ID}=${uri.lastPathSegment} AND $selection", selectionArgs)
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        context?.contentResolver?.notifyChange(uri, null)
        return rowsUpdated
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        val rowsDeleted = when (uriMatcher.match(uri)) {
            1 -> db.delete(table, selection, selectionArgs)
            2 -> if (TextUtils.isEmpty(selection)) {
                db.delete(table, "${BaseColumns._ID}=${uri.lastPathSegment}", null)
            } else {
                db.delete(table, "${BaseColumns._ID}=${uri.lastPathSegment} AND $selection", selectionArgs)
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        context?.contentResolver?.notifyChange(uri, null)
        return rowsDeleted
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
