/*
 * Exposes the "attachments" table of the DatabaseHelper database as a ContentProvider with two URI
 * shapes: the collection path, and the collection path followed by a numeric id. Each operation
 * matches the URI against the shared UriMatcher. For a single-row URI it adds an "_id=<n>"
 * condition in front of any caller selection, then runs the SQL on the database returned by
 * DatabaseHelper.getInstance. Insert, update and delete then call notifyChange on the given URI.
 * Query cursors register that URI, so they hear about those changes. Insert accepts only the
 * collection URI, and an unmatched URI throws IllegalArgumentException.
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

class AttachmentProvider : ContentProvider() {

    /**
     * The matcher and its two patterns are static, filled once when the companion initialises, and
     * shared by every provider instance.
     */
    companion object {
        private const val AUTHORITY = "com.example.storagemanager.provider.attachment"
        private const val PATH_ATTACHMENT = "attachments"
        /**
         * NO_MATCH makes match() return -1 for unregistered URIs, which falls through to the else
         * branches.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        @JvmField
        val contentUri: Uri = Uri.parse("content://$AUTHORITY/$PATH_ATTACHMENT")

        init {
            uriMatcher.addURI(AUTHORITY, PATH_ATTACHMENT, 1)
            // The "#" wildcard matches only a numeric segment, so in every code-2 branch
            // lastPathSegment is a string of digits, e.g. "5".
            uriMatcher.addURI(AUTHORITY, "$PATH_ATTACHMENT/#", 2)
        }

        /**
         * Gives Java callers a static method that returns the same Uri object as contentUri.
         */
        @JvmStatic
        fun getContentUri(): Uri {
            return contentUri
        }
    }

    /**
     * No setup happens here; each operation fetches the database from DatabaseHelper when it runs.
     */
    override fun onCreate(): Boolean {
        return false
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = DatabaseHelper.getInstance(context).writableDatabase

        val idInserted: Long = when (uriMatcher.match(uri)) {
            1 -> {
                // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and
                // that value goes straight into the returned Uri.
                db.insert(PATH_ATTACHMENT, null, values)
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // Passing a null observer notifies every observer registered for this URI.
        context?.contentResolver?.notifyChange(uri, null)

        // The result holds only the path and the id, with no scheme or authority, e.g.
        // "attachments/12".
        return Uri.parse("${PATH_ATTACHMENT}/${idInserted}")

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
        queryBuilder.tables = PATH_ATTACHMENT

        val matchId = uriMatcher.match(uri)

        when (matchId) {
            1 -> {
                // Query on all entries of the table "attachments"
            }
            // SQLiteQueryBuilder joins this condition to the caller's selection with AND, so
            // .../attachments/5 with selection "name=?" filters on both.
            2 -> {
                // Query on a specific entry
                // Get te ID of the uri
                queryBuilder.appendWhere("${BaseColumns._ID}=${uri.lastPathSegment}")
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        val db = DatabaseHelper.getInstance(context).readableDatabase
        // groupBy and having are null, so rows come back ungrouped and ordered only by sortOrder.
        val cursor: Cursor? = queryBuilder.query(
            db,
            projection,
            selection,
            selectionArgs,
            null,
            null,
            sortOrder,
        )
        // The cursor now watches uri, so a later notifyChange on it, from this provider or
        // anywhere else, marks the cursor's data as changed.
        cursor?.setNotificationUri(context?.contentResolver, uri)

        return cursor

    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase

        val rowsUpdated = when (uriMatcher.match(uri)) {
            // The caller's selection passes through unchanged; a null selection makes
            // SQLiteDatabase.update touch every row.
            1 -> { // represents the modification of multiple attachments
                db.update(PATH_ATTACHMENT, values, selection, selectionArgs)
            }
            2 -> { // represents the modification of a single attachments
                // With no selection, the id alone filters. Otherwise the two are joined as "_id=7
                // AND (<selection>)", and selectionArgs bind only inside the caller's part.
                if (TextUtils.isEmpty(selection)) {
                    db.update(
                        PATH_ATTACHMENT, values,
                        "${BaseColumns._ID}=${uri.lastPathSegment}",
                        null
                    )
                } else {
                    db.update(
                        PATH_ATTACHMENT, values,
                        "${BaseColumns._ID}=${uri.lastPathSegment} AND ($selection)",
                        selectionArgs
                    )
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // Observers are notified even when rowsUpdated is 0.
        context?.contentResolver?.notifyChange(uri, null)

        return rowsUpdated

    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val db = DatabaseHelper.getInstance(context).writableDatabase

        val rowsDeleted = when (uriMatcher.match(uri)) {
            // With a null selection every attachment row is deleted, and the count of deleted rows
            // is returned.
            1 -> db.delete(PATH_ATTACHMENT, selection, selectionArgs)
            2 -> {
                // This uses the same id-first composition as update, e.g. .../attachments/3 with
                // "size>?" deletes under "_id=3 AND (size>?)".
                if (TextUtils.isEmpty(selection)) {
                    db.delete(
                        PATH_ATTACHMENT,
                        "${BaseColumns._ID}=${uri.lastPathSegment}",
                        null
                    )
                } else {
                    db.delete(
                        PATH_ATTACHMENT,
                        "${BaseColumns._ID}=${uri.lastPathSegment} AND ($selection)",
                        selectionArgs
                    )
                }
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // Observers of the given URI are told after the delete, whatever the row count.
        context?.contentResolver?.notifyChange(uri, null)

        return rowsDeleted
    }

    /**
     * Returning null means no MIME type is reported for either URI shape.
     */
    override fun getType(uri: Uri): String? {
        return null
    }


}
