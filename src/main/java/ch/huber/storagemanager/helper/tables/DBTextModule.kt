/*
 * Wraps ContentResolver calls against the text module provider URI, so callers work with
 * TextModule objects instead of cursors and ContentValues. Single-row operations address a row by
 * appending its id to the content URI. Filtered queries pass selection, arguments and sort order
 * straight to the provider. Each query builds objects through TextModule(cursor) and closes its
 * cursor before returning. Deleting by model runs deleteDependencies first and then removes the
 * row by id.
 */
package ch.huber.storagemanager.helper.tables

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import ch.huber.storagemanager.database.models.TextModule
import ch.huber.storagemanager.provider.TextModuleProvider

object DBTextModule {

    fun insert(context: Context, textModule: TextModule): Uri? {
        // Returns the URI of the new row as given by the provider, which may be null.
        return context.contentResolver.insert(TextModuleProvider.contentUri, textModule.getContentValues())
    }

    fun update(context: Context, textModule: TextModule): Int {
        // Selection is null because the appended textModule.id alone picks the row; the result is
        // the number of rows the provider reports as changed.
        return context.contentResolver.update(
                ContentUris.withAppendedId(TextModuleProvider.contentUri, textModule.id),
                textModule.getContentValues(),
                null,
                null
        )
    }

    fun querySingle(context: Context, id: Long): TextModule? {
        var textModule: TextModule? = null
        val cursor: Cursor? = context.contentResolver.query(ContentUris.withAppendedId(TextModuleProvider.contentUri, id), null, null, null, null)
        cursor?.let {
            // On an empty cursor, moveToFirst leaves it after the last row, so isAfterLast catches
            // "no match" and null is returned.
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                textModule = TextModule(cursor)
            }
            cursor.close()
        }

        return textModule
    }

    fun querySingle(context: Context,
                    selection: String?,
                    selectionArgs: Array<String>?,
                    sortOrder: String?): TextModule? {
        var textModule: TextModule? = null
        val cursor: Cursor? = context.contentResolver.query(TextModuleProvider.contentUri, null, selection, selectionArgs, sortOrder)
        cursor?.let {
            // Only the first row is read, so sortOrder decides which match is returned when
            // several rows fit the selection.
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                textModule = TextModule(cursor)
            }
            cursor.close()
        }

        return textModule
    }

    fun query(context: Context,
              selection: String?,
              selectionArgs: Array<String>?,
              sortOrder: String?): List<TextModule> {
        val textModules: MutableList<TextModule> = mutableListOf()
        val cursor: Cursor? = context.contentResolver.query(TextModuleProvider.contentUri, null, selection, selectionArgs, sortOrder)

        cursor?.let {
            // Walks every row in cursor order; an empty result or a null cursor yields an empty
            // list.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                textModules.add(TextModule(cursor))
                cursor.moveToNext()
            }
            cursor.close()
        }

        return textModules
    }

    fun delete(context: Context, textModule: TextModule): Int {
        deleteDependencies(context, textModule)
        return delete(context, textModule.id)
    }

    /**
     * Deletes by id only, without running deleteDependencies, and returns the provider's count of
     * deleted rows.
     */
    fun delete(context: Context, id: Long): Int {
        Log.d("DB", "TextModule deleted (id=$id)")
        return context.contentResolver.delete(
                ContentUris.withAppendedId(TextModuleProvider.contentUri, id),
                null,
                null
        )
    }

    fun deleteDependencies(context: Context, textModule: TextModule) {
    }

}
