/*
 * Stores and removes TextModule records through the content provider at
 * TextModuleProvider.contentUri, keyed by the module's id property rather than a rowId. getById
 * reads at most one row and closes the cursor. update and deleteById address the id-suffixed URI
 * and return the row counts the resolver reports.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import app.model.TextModule
import ch.huber.storagemanager.provider.TextModuleProvider

object TextModuleDao {

    @JvmStatic
    fun insert(context: Context, textModule: TextModule) : Uri? {
        return context.contentResolver.insert(TextModuleProvider.contentUri, textModule.toContentValues())
    }

    @JvmStatic
    fun getById(context: Context, id: Long): TextModule? {
        val contentUri: Uri = ContentUris.withAppendedId(TextModuleProvider.contentUri, id)
        val query: Cursor? = context.contentResolver.query(contentUri, null, null, null, null)
        // Null when the provider returns no cursor or no row has this id.
        var obj: TextModule? = null

        if (query != null) {
            query.moveToFirst()
            if (!query.isAfterLast) {
                obj = TextModule(query)
            }
            query.close()
        }
        return obj
    }

    @JvmStatic
    fun update(context: Context, textModule: TextModule): Int {
        var contentUri: Uri = ContentUris.withAppendedId(TextModuleProvider.contentUri, textModule.id)
        // Returns the number of rows the resolver updated for textModule.id.
        return context.contentResolver.update(contentUri, textModule.toContentValues(), null, null)
    }

    @JvmStatic
    fun delete(context: Context, textModule: TextModule): Int {
        validate(context, textModule)
        return deleteById(context, textModule.id)
    }

    @JvmStatic
    fun validate(context: Context, textModule: TextModule) {}

    /**
     * This deleteById is public and JvmStatic, so callers can remove a row by id without loading
     * it and without going through delete.
     */
    @JvmStatic
    fun deleteById(context: Context, id: Long): Int {
        val contentUri: Uri = ContentUris.withAppendedId(TextModuleProvider.contentUri, id)
        Log.d("DB", "TextModule deleted (id=$id)")
        return context.contentResolver.delete(contentUri, null, null)
    }
}
