/*
 * Links one storage area to one product by their ids and converts that pair to and from a database
 * row. The no-argument constructor starts both ids at 0, while the Cursor constructor also reads
 * the row id, which toContentValues does not write.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class StorageAreaProduct {
    private long rowId;
    private long storageAreaId;
    private long productId;

    public StorageAreaProduct() {
        this.storageAreaId = 0;
        this.productId = 0;
    }


    public ContentValues toContentValues() {
        // prepare data to store:
        final ContentValues values = new ContentValues();
        values.put("storageAreaId", this.storageAreaId);
        values.put("productId", this.productId);

        return values;
    }

    /**
     * The cursor must be on a row that has the _ID, storageAreaId and productId columns.
     */
    public StorageAreaProduct(final Cursor cursor) {
        this.rowId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        this.storageAreaId = cursor.getLong(cursor.getColumnIndex("storageAreaId"));
        this.productId = cursor.getLong(cursor.getColumnIndex("productId"));
    }

    public long getRowId() {
        return rowId;
    }

    public long getProductId() {
        return productId;
    }

    public long getStorageAreaId() {
        return storageAreaId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setStorageAreaId(long storageAreaId) {
        this.storageAreaId = storageAreaId;
    }
}
