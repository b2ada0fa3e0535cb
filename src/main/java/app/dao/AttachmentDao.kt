/*
 * Wraps the attachment content provider so callers work with Attachment objects instead of cursors
 * and ContentValues. Deleting an attachment runs in a fixed order: first the stored file found
 * through findFile is removed, then the provider row addressed by the attachment's id. Queries
 * build one Attachment per cursor row, and inserts and updates pass toContentValues straight to
 * the resolver.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.model.Attachment
import ch.huber.storagemanager.provider.AttachmentProvider

object AttachmentDao {

    @JvmStatic
    fun deleteAttachment(context: Context, attachment: Attachment): Int {
        beforeDelete(context, attachment)
        deleteFile(context, attachment)
        return deleteById(context, attachment.id)
    }

    private fun beforeDelete(context: Context, attachment: Attachment) {
    }

    private fun deleteFile(context: Context, attachment: Attachment) {
        // When findFile returns null there is nothing on disk to remove, and deletion goes on with
        // the row alone.
        val file = attachment.findFile(context)
        if (file != null) {
            // The boolean result of delete is not looked at, so the row is deleted next whether or
            // not the file removal succeeded.
            file.delete()
        }
    }

    private fun deleteById(context: Context, id: Long): Int {
        // The message is logged before the delete runs, so it appears even when the provider
        // reports 0 rows removed.
        Log.d("DB", "Attachment deleted (id=$id)")

        // withAppendedId adds the id as the last path segment, so id 7 addresses the content URI
        // followed by /7. The provider's count of deleted rows is returned as is.
        return context.contentResolver
            .delete(ContentUris.withAppendedId(AttachmentProvider.contentUri, id), null, null)
    }

    @JvmStatic
    fun insertAttachment(context: Context, attachment: Attachment): Uri? {
        return context.contentResolver.insert(AttachmentProvider.contentUri, attachment.toContentValues())
    }

    @JvmStatic
    fun queryAttachments(
        context: Context, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): List<Attachment> {
        val attachments: MutableList<Attachment> = ArrayList()
        val cursor = context.contentResolver.query(AttachmentProvider.contentUri, null, selection, selectionArgs, sortOrder)
        if (cursor != null) {
            // On an empty result moveToFirst leaves isAfterLast true, so the loop is skipped and
            // an empty list is returned. A null cursor also gives an empty list.
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val b = Attachment(cursor)
                attachments.add(b)
                cursor.moveToNext()
            }
            cursor.close()
        }
        return attachments
    }

    @JvmStatic
    fun updateAttachment(
        context: Context,
        attachment: Attachment
    ): Int {
        return context.contentResolver.update(
            ContentUris.withAppendedId(AttachmentProvider.contentUri, attachment.id),
            attachment.toContentValues(),
            null, null
        )
    }

    @JvmStatic
    fun deleteAttachments(context: Context, attachments: List<Attachment>) {
        // Each attachment goes through the full deleteAttachment path, file first and then row,
        // and the per-row counts are discarded.
        for (attachment in attachments) {
            deleteAttachment(context, attachment)
        }
    }
}
