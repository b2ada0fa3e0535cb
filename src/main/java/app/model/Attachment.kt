package app.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.storage2.AppStorage
import java.io.File

/**
 * One row of the "attachments" table: a file in AppStorage's attachments folder that belongs to the
 * record [ownerId] of kind [type]. [title] is the name the user sees (the original file name).
 */
class Attachment() {

    /** The kind of record an attachment belongs to, stored as sourceType. */
    enum class AttachmentType(val value: Int) {
        CUSTOMER(1), SUPPLIER(2), PRODUCT(3), OFFER(4), ORDER(5), PURCHASEORDER(6), TRANSACTION(7), COMPANY(8);

        val code: Int get() = value
        val id: Int get() = value

        companion object {
            @JvmStatic
            fun fromValue(value: Int): AttachmentType = entries.firstOrNull { it.value == value } ?: CUSTOMER
        }
    }

    var id: Long = 0
    var type: AttachmentType = AttachmentType.CUSTOMER
    var ownerId: Long = 0
    var fileName: String = ""
    var title: String = ""

    /** Marked for removal in the editor; removed when the owner is saved. Not stored. */
    var isDone: Boolean = false

    /** The file last found by getFile or findFile. */
    private var located: File? = null

    /** Length of the file as last located by getFile or findFile; 0 when it is missing or empty. */
    val size: Long
        get() = located?.takeIf { it.exists() }?.length() ?: 0L

    constructor(cursor: Cursor) : this() {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        type = AttachmentType.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow("sourceType")))
        ownerId = cursor.getLong(cursor.getColumnIndexOrThrow("sourceId"))
        fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName")) ?: ""
        title = cursor.getString(cursor.getColumnIndexOrThrow("originalFileName")) ?: ""
    }

    /** Leaves out "_id", so an insert lets the database assign it. */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("sourceType", type.value)
        values.put("sourceId", ownerId)
        values.put("fileName", fileName)
        values.put("originalFileName", title)
        return values
    }

    /** The attachment's file in the attachments folder, whether it exists or not. */
    fun getFile(context: Context): File {
        return File(AppStorage.getAttachmentsDir(context), fileName).also { located = it }
    }

    /** The attachment's file, or null when there is no such file. */
    fun findFile(context: Context): File? {
        return getFile(context).takeIf { fileName.isNotEmpty() && it.isFile }
    }
}
