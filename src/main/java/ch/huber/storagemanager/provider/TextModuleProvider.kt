/*
 * ContentProvider over the SQLite table textModules, reached through a collection URI and a
 * per-row URI ending in a numeric id. A UriMatcher in the companion object maps each incoming URI
 * to one of the two codes. Each operation gets its database from the DatabaseHelper singleton and
 * throws IllegalArgumentException for any other URI. Delete, insert and update notify observers of
 * the URI afterwards. Query registers its cursor for those notifications, so loaders holding it
 * reload after changes.
 */
package ch.huber.storagemanager.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.text.TextUtils
import app.database.DatabaseHelper

class TextModuleProvider : ContentProvider() {

    companion object {
        private val AUTHORITY = "ch.example.storagemanager.provider.textmodule"

        /**
         * These are the codes match() returns. An unregistered URI yields NO_MATCH and falls into
         * each method's else branch.
         */
        private val TEXT_MODULES = 1
        private val TEXT_MODULES_ID = 2

        private val BASE_PATH = "textModules"
        @JvmStatic
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/$BASE_PATH")

        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }

    /**
     * "#" matches only a numeric segment, so "textModules/5" maps to TEXT_MODULES_ID while
     * "textModules/abc" matches nothing.
     */
    init {
        uriMatcher.addURI(AUTHORITY, BASE_PATH, TEXT_MODULES)
        uriMatcher.addURI(AUTHORITY, "$BASE_PATH/#", TEXT_MODULES_ID)
    }

    override fun onCreate(): Boolean {
        return false
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        val rowsDeleted: Int
        when (uriMatcher.match(uri)) {
            TEXT_MODULES -> rowsDeleted = db.delete("textModules", selection, selectionArgs)
            TEXT_MODULES_ID -> {
                if (TextUtils.isEmpty(selection))
                    // On a row URI the id comes from the last path segment. The caller's selection
                    // is wrapped in parentheses so an OR inside it stays inside the id
                    // restriction. For example, "/textModules/5" with "a=? OR b=?" becomes "_id =
                    // 5 AND (a=? OR b=?)".
                    rowsDeleted = db.delete("textModules", "_id = ${uri.lastPathSegment}", null)
                else
                    rowsDeleted = db.delete("textModules", "_id = ${uri.lastPathSegment} AND ($selection)", selectionArgs)
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // Observers are notified whether or not any row was deleted.
        context?.contentResolver?.notifyChange(uri, null)
        return rowsDeleted
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        val id: Long
        when (uriMatcher.match(uri)) {
            // Only the collection URI accepts inserts; a row URI throws.
            TEXT_MODULES -> id = db.insert("textModules", null, values)
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        context?.contentResolver?.notifyChange(uri, null)
        // The returned URI is made of BASE_PATH and the id that db.insert returned.
        return Uri.parse("$BASE_PATH/$id")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {

        val queryBuilder = SQLiteQueryBuilder()
        queryBuilder.tables = "textModules"
        when (uriMatcher.match(uri)) {
            TEXT_MODULES -> {}
            // appendWhere adds the id restriction, which the builder combines with the caller's
            // selection.
            TEXT_MODULES_ID -> queryBuilder.appendWhere("_id=${uri.lastPathSegment}")
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        val db = DatabaseHelper.getInstance(context).readableDatabase
        val cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder)
        // Ties the cursor to this URI so notifyChange from the write methods marks it as changed.
        cursor.setNotificationUri(context?.contentResolver, uri)
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase
        val rowsUpdated: Int
        when (uriMatcher.match(uri)) {
            TEXT_MODULES -> rowsUpdated = db.update("textModules", values, selection, selectionArgs)
            TEXT_MODULES_ID -> {
                if (TextUtils.isEmpty(selection))
                    // Same id and selection combining as in delete.
                    rowsUpdated = db.update("textModules", values, "_id=${uri.lastPathSegment}", null)
                else
                    rowsUpdated = db.update("textModules", values, "_id=${uri.lastPathSegment} AND ($selection)", selectionArgs)
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        context?.contentResolver?.notifyChange(uri, null)
        return rowsUpdated
    }
}
