package app.model

import android.content.ContentValues
import android.database.Cursor

class TextModule(
    var id: Long = 0,
    var text: String = "",
    var type: TextType = TextType.UNDEFINED
) {

    constructor(cursor: Cursor) : this() {
        id = cursor.getLong(cursor.getColumnIndex("_id"))
        text = cursor.getString(cursor.getColumnIndex("textValue"))
        // Throws IllegalArgumentException if the stored type is not the exact name of a TextType
        // constant.
        type = TextType.valueOf(cursor.getString(cursor.getColumnIndex("type")))
    }

    enum class TextType {
        UNDEFINED,
        UNIT,
        SIZE,
        COLOR,
        CUSTOM_ATTR_1,
        CUSTOM_ATTR_2,
        CUSTOM_ATTR_3,
        DELIVERY,
        NOTE,
        ADDITIONAL_TEXT
    }

    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("textValue", this.text)
        // Stored by name, so renaming a constant makes existing rows fail to load.
        values.put("type", this.type.name)
        return values
    }

    /**
     * Returns true if this object is the same of argument object, otherwise
     * false.
     *
     * @return boolean true if the objects are equal, otherwise false
     */
    override fun equals(other: Any?): Boolean {
        // Equality includes id, so a module with id 0 differs from one with the same text and type
        // but a stored id.
        return if (this === other) true else if (other !is TextModule) false else if (this.id != other.id) false else if (this.text != other.text) false else if (this.type != other.type) false else true
    }

    /**
     * Calculates a hash code for this object based on its attributes
     */
    override fun hashCode(): Int {
        // Uses the same fields as equals; keep both in step.
        var result = id.hashCode()
        result = 31 * result + this.text.hashCode()
        result = 31 * result + this.type.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextModule(" +
                "id=" + id +
                ", text=" + text +
                ", type=" + type +
                ")"
    }
}
