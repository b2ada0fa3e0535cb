/*
 * Holds a title and a description with a row id, and converts them to and from a database row
 * whose columns are named title and description. The row id is read from the cursor but not
 * written back.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class TitledDescription {
    private long rowId;
    private String title;
    private String description;

    public TitledDescription() {
        this.title = "";
        this.description = "";
    }

    public ContentValues toContentValues() {
        // prepare data to store:
        final ContentValues values = new ContentValues();
        values.put("title", this.title);
        values.put("description", this.description);

        return values;
    }

    public TitledDescription(final Cursor cursor) {
        this.rowId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        this.title = cursor.getString(cursor.getColumnIndex("title"));
        this.description = cursor.getString(cursor.getColumnIndex("description"));
    }

    public String getDescription() {
        return description;
    }

    public long getRowId() {
        return rowId;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns only the title, so anything that prints the object through toString shows the title
     * and never the description.
     */
    @Override
    public String toString() {
        return getTitle();
    }
}
