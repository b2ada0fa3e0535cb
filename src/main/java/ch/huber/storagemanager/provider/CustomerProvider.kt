/*
 * Serves the "customers" table of the DatabaseHelper database through a ContentProvider that knows
 * a collection URI and a collection-plus-numeric-id URI. A static UriMatcher sorts each incoming
 * URI into code 1 or 2, and any other URI is rejected with IllegalArgumentException. In the id
 * form, the "_id=<n>" condition narrows the query, update or delete. Writes fire notifyChange on
 * the caller's URI, and returned cursors watch that same URI, so open customer lists learn of
 * edits made through this provider. Only the collection URI can be inserted into.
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
 * Code that wants to reach this provider should build its URIs from contentUri, so that the
 * authority and path match the patterns registered below.
 */
class CustomerProvider : ContentProvider() {

    companion object {
        private const val AUTHORITY = "com.example.storagemanager.provider.customer"
        private const val PATH_CUSTOMER = "customers"
        /**
         * An unregistered URI makes match() return NO_MATCH (-1), which every operation sends to
         * its throwing else branch.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/$PATH_CUSTOMER")

        init {
            // Code 1 covers the whole customer table.
            uriMatcher.addURI(AUTHORITY, PATH_CUSTOMER, 1)
            // Code 2 requires a digits-only last segment, e.g. .../customers/15, which the
            // branches below read through lastPathSegment.
            uriMatcher.addURI(AUTHORITY, "$PATH_CUSTOMER/#", 2)
        }
    }

    /**
     * No database is opened here; DatabaseHelper.getInstance is called inside each operation.
     */
    override fun onCreate(): Boolean {
        return false
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = DatabaseHelper.getInstance(context).writableDatabase

        val idInserted: Long = when (uriMatcher.match(uri)) {
            1 -> {
                // The row id returned by insert, or -1 on failure, becomes the last segment of the
                // returned Uri.
                db.insert(PATH_CUSTOMER, null, values)
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // A null observer argument means no registered observer is left out of this notification.
        context?.contentResolver?.notifyChange(uri, null)

        // The result is a relative path such as "customers/42", not a full content Uri.
        return Uri.parse("${PATH_CUSTOMER}/${idInserted}")

    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Used to build the query
        val queryBuilder = SQLiteQueryBuilder()
        queryBuilder.tables = PATH_CUSTOMER

        val matchId = uriMatcher.match(uri)

        when (matchId) {

            1 -> {
                // Query on all entries of the table "customers"
            }

            // appendWhere is combined with the caller's selection by AND, so .../customers/15 with
            // "city=?" must satisfy both.
            2 -> {
                // Query on a specific entry
                // Get te ID of the uri
                queryBuilder.appendWhere("${BaseColumns._ID}=${uri.lastPathSegment}")
            }

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        val db = DatabaseHelper.getInstance(context).readableDatabase
        // No grouping or having clause is applied; sortOrder alone decides the row order.
        val cursor: Cursor? = queryBuilder.query(
            db,
            projection,
            selection,
            selectionArgs,
            null,
            null,
            sortOrder,
        )
        // The cursor registers uri for change notifications, which is how it learns of the
        // notifyChange calls in insert, update and delete.
        cursor?.setNotificationUri(context?.contentResolver, uri)

        return cursor

    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase

        val rowsUpdated = when (uriMatcher.match(uri)) {
            1 -> { // represents the modification of multiple customers
                // The selection and its arguments reach SQLite as given; a null selection updates
                // all customers.
                db.update(PATH_CUSTOMER, values, selection, selectionArgs)
            }
            2 -> { // represents the modification of a single customer
                // The id condition is placed before any caller selection, e.g. "_id=15 AND
                // (name=?)", and selectionArgs fill only the placeholders of that selection.
                if (TextUtils.isEmpty(selection)) {
                    db.update(
                        PATH_CUSTOMER,
                        values,
                        "${BaseColumns._ID}=${uri.lastPathSegment}",
                        null
                    )
                } else {
                    db.update(
                        PATH_CUSTOMER,
                        values,
                        "${BaseColumns._ID}=${uri.lastPathSegment} AND ($selection)",
                        selectionArgs
                    )
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // This notification fires after the update, even when no row matched.
        context?.contentResolver?.notifyChange(uri, null)

        return rowsUpdated

    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase

        val rowsDeleted = when (uriMatcher.match(uri)) {
            // The caller's filter is used as is; a null selection empties the table and returns
            // the number of removed rows.
            1 -> db.delete(PATH_CUSTOMER, selection, selectionArgs)
            2 -> {
                // With no extra selection, only the id filters, so .../customers/15 deletes at
                // most the one row whose _id is 15.
                if (TextUtils.isEmpty(selection)) {
                    db.delete(
                        PATH_CUSTOMER,
                        "${BaseColumns._ID}=${uri.lastPathSegment}",
                        null
                    )
                } else {
                    db.delete(
                        PATH_CUSTOMER,
                        "${BaseColumns._ID}=${uri.lastPathSegment} AND ($selection)",
                        selectionArgs
                    )
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // Observers of this URI are notified once the delete has run.
        context?.contentResolver?.notifyChange(uri, null)

        return rowsDeleted
    }

    /**
     * No MIME type is reported, so callers get null for both URI shapes.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

}
