/*
 * Gives the company table TableProvider's collection and single-row URIs under its own authority;
 * CONTENT_URI addresses the whole table.
 */
package ch.huber.storagemanager.provider

import android.net.Uri

/** The "company" table. */
class CompanyProvider : TableProvider(AUTHORITY, "company") {

    companion object {
        const val AUTHORITY = "ch.huber.storagemanager.provider.company"
        @JvmField
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/company")
    }
}
