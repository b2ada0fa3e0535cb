/*
 * Maps one text module row to an object and back. The Cursor constructor reads a row by column
 * name, and getContentValues produces the values for an insert or update. The type is stored as
 * the enum constant's name.
 */
package ch.huber.storagemanager.database.models

import android.content.ContentValues
import android.database.Cursor
import ch.huber.storagemanager.database.TextModuleTable

data class TextModule (
        var id: Long = 0,
        var text: String = "",
        var type: Type = Type.UNDEFINED
) {

    /**
     * Type.valueOf throws IllegalArgumentException when the stored type text is not exactly one of
     * the enum constant names.
     */
    constructor(cursor: Cursor) : this(
            id = cursor.getLong(cursor.getColumnIndex(TextModuleTable.ID)),
            text = cursor.getString(cursor.getColumnIndex(TextModuleTable.TEXT)),
            type = Type.valueOf(cursor.getString(cursor.getColumnIndex(TextModuleTable.TYPE)))
    )

    /**
     * The id is left out: inserts get an AUTOINCREMENT id, and updates address the row through the
     * id in the URI.
     */
    fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put(TextModuleTable.TEXT, text)
        values.put(TextModuleTable.TYPE, type.name)
        return values
    }

    /**
     * Constant names are what the database stores, so renaming one makes existing rows with that
     * name unreadable.
     */
    enum class Type {
        UNDEFINED,
        UNIT,
        SIZE,
        COLOR,
        CUSTOM_ATTR_1,
        CUSTOM_ATTR_2,
        CUSTOM_ATTR_3,
        DELIVERY,
        NOTE
    }
}
