/*
 * Reads and writes company records through the company content provider, converting between
 * CompanyInfo and cursor rows or ContentValues. Both read methods return only the first row of
 * their cursor, or null when the cursor is null or empty. Updates address the row by rowId
 * appended to the content URI.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import app.model.CompanyInfo
import ch.huber.storagemanager.provider.CompanyProvider

object CompanyDao {

    @JvmStatic
    fun insertCompany(context: Context, company: CompanyInfo): Uri? {
        return context.contentResolver.insert(CompanyProvider.CONTENT_URI, company.toContentValues())
    }

    @JvmStatic
    fun getCompanyById(context: Context, id: Long): CompanyInfo? {
        val cursor = context.contentResolver.query(ContentUris.withAppendedId(CompanyProvider.CONTENT_URI, id), null, null, null, null)
        var company: CompanyInfo? = null

        if (cursor != null) {
            // If the lookup matched nothing, isAfterLast is already true after moveToFirst, so
            // company stays null.
            cursor.moveToFirst()

            if (!cursor.isAfterLast) {
                company = CompanyInfo(cursor)
            }

            cursor.close()
        }

        return company
    }

    @JvmStatic
    fun queryCompany(context: Context, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): CompanyInfo? {
        // When several rows match, sortOrder decides which one ends up first and becomes the
        // result, because every later row is ignored.
        val cursor = context.contentResolver.query(CompanyProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder)
        var company: CompanyInfo? = null

        if (cursor != null) {
            cursor.moveToFirst()

            if (!cursor.isAfterLast) {
                company = CompanyInfo(cursor)
            }

            cursor.close()
        }

        return company
    }

    @JvmStatic
    fun updateCompany(context: Context, company: CompanyInfo): Int {
        // Returns the number of rows the provider updated, which is 0 when no row has this rowId.
        return context.contentResolver.update(
            ContentUris.withAppendedId(CompanyProvider.CONTENT_URI, company.rowId),
            company.toContentValues(),
            null,
            null
        )
    }
}
