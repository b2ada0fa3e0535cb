/*
 * Static helpers for storage area rows at StorageAreaProvider.contentUri, each held as a Product2
 * object and addressed by getRowId(). Lookups by id or by selection return the first matching row
 * or null, and query returns all matches in cursor order. Deleting an area first deletes each
 * StorageAreaProduct row whose storageAreaId equals the area's row id through
 * DBProductStorageArea.delete, which in turn deletes those rows' transactions and recalculates
 * product stock, and then deletes the area row. DBStorage calls delete for each area of a storage
 * it removes.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.model.StorageAreaProduct;
import app.model.Product2;
import ch.huber.storagemanager.provider.StorageAreaProvider;

import java.util.ArrayList;
import java.util.List;

public class DBStorageArea {

    public static Uri insert(Context context, Product2 storageArea) {
        return context.getContentResolver().insert(StorageAreaProvider.contentUri, storageArea.toContentValues());
    }

    /**
     * Only the row with the appended id is updated, and the result is the provider's count of
     * changed rows, 0 if the id is unknown.
     */
    public static int update(Context context, Product2 storageArea) {
        return context.getContentResolver().update(ContentUris.withAppendedId(StorageAreaProvider.contentUri, storageArea.getRowId()), storageArea.toContentValues(), null, null);
    }

    public static Product2 querySingle(Context context, long id) {
        Product2 storageArea;

        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(StorageAreaProvider.contentUri, id), null, null, null, null);
        cursor.moveToFirst();

        // With no matching row the cursor is past the end straight after moveToFirst, so null is
        // returned.
        storageArea = (!cursor.isAfterLast()) ? new Product2(cursor) : null;
        cursor.close();

        return storageArea;
    }

    public static Product2 querySingle(Context context, String where, String[] whereArgs, String order) {
        Product2 storageArea;

        Cursor cursor = context.getContentResolver().query(
                StorageAreaProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        storageArea = (!cursor.isAfterLast()) ? new Product2(cursor) : null;
        cursor.close();

        return storageArea;
    }

    /**
     * No match leaves the loop body unrun and returns an empty list.
     */
    public static List<Product2> query(Context context, String where, String[] whereArgs, String order) {
        List<Product2> storageAreas = new ArrayList<>();
        Product2 storageArea;

        Cursor cursor = context.getContentResolver().query(
                StorageAreaProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            storageArea = new Product2(cursor);
            storageAreas.add(storageArea);
            cursor.moveToNext();
        }
        cursor.close();

        return storageAreas;
    }

    public static int delete(Context context, Product2 storageArea) {
        // Linked StorageAreaProduct rows are removed before the area row, so none is left
        // referencing the deleted area id.
        deleteDependencies(context, storageArea);
        return delete(context, storageArea.getRowId());
    }

    private static int delete(Context context, long id) {
        Log.d("DB", "StorageArea deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(StorageAreaProvider.contentUri, id), null, null);
    }

    private static void deleteDependencies(Context context, Product2 storageArea) {
        // Delete all productStorageAreas which belong to this storageArea
        List<StorageAreaProduct> productStorageAreas = DBProductStorageArea.query(context, "storageAreaId = ?",
                new String[]{String.valueOf(storageArea.getRowId())}, null);
        // Each linked row goes through DBProductStorageArea.delete one at a time, so its
        // transactions are deleted and product stock recalculated before that row is removed.
        for (StorageAreaProduct productStorageArea : productStorageAreas) {
            DBProductStorageArea.delete(context, productStorageArea);
        }
    }

}
