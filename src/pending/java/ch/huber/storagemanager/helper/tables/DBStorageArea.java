package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.database.models.StorageArea;
import ch.huber.storagemanager.provider.StorageAreaProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for storage area rows behind StorageAreaProvider; the class holds no state.
 */
public class DBStorageArea {

    public static Uri insert(Context context, StorageArea storageArea) {
        return context.getContentResolver().insert(StorageAreaProvider.CONTENT_URI_STORAGEAREAS, storageArea.getContentValues());
    }

    public static int update(Context context, StorageArea storageArea) {
        // The row is matched by getId() in the URI. A result of 0 means that id is not stored.
        return context.getContentResolver().update(ContentUris.withAppendedId(StorageAreaProvider.CONTENT_URI_STORAGEAREAS, storageArea.getId()), storageArea.getContentValues(), null, null);
    }

    public static StorageArea querySingle(Context context, long id) {
        StorageArea storageArea;

        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(StorageAreaProvider.CONTENT_URI_STORAGEAREAS, id), null, null, null, null);
        cursor.moveToFirst();

        // The model is built before close(). Null means no area has this id.
        storageArea = (!cursor.isAfterLast()) ? new StorageArea(cursor) : null;
        cursor.close();

        return storageArea;
    }

    public static StorageArea querySingle(Context context, String where, String[] whereArgs, String order) {
        StorageArea storageArea;

        Cursor cursor = context.getContentResolver().query(
                StorageAreaProvider.CONTENT_URI_STORAGEAREAS, null, where, whereArgs, order);
        cursor.moveToFirst();

        // Returns only the first row in the given order, or null when there is no match.
        storageArea = (!cursor.isAfterLast()) ? new StorageArea(cursor) : null;
        cursor.close();

        return storageArea;
    }

    /**
     * Never returns null; an empty list means no area matched.
     */
    public static List<StorageArea> query(Context context, String where, String[] whereArgs, String order) {
        List<StorageArea> storageAreas = new ArrayList<>();
        StorageArea storageArea;

        Cursor cursor = context.getContentResolver().query(
                StorageAreaProvider.CONTENT_URI_STORAGEAREAS, null, where, whereArgs, order);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            storageArea = new StorageArea(cursor);
            storageAreas.add(storageArea);
            cursor.moveToNext();
        }
        cursor.close();

        return storageAreas;
    }

    public static int delete(Context context, StorageArea storageArea) {
        // Product storage areas are deleted first. The returned count covers only the area row.
        deleteDependencies(context, storageArea);
        return delete(context, storageArea.getId());
    }

    private static int delete(Context context, long id) {
        Log.d("DB", "StorageArea deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(StorageAreaProvider.CONTENT_URI_STORAGEAREAS, id), null, null);
    }

    private static void deleteDependencies(Context context, StorageArea storageArea) {
        // Delete all productStorageAreas which belong to this storageArea
        List<ProductStorageArea> productStorageAreas = DBProductStorageArea.query(context, "storageAreaId = ?",
                new String[]{String.valueOf(storageArea.getId())}, null);
        for (ProductStorageArea productStorageArea : productStorageAreas) {
            // Each entry's delete removes its transactions and recalculates the affected product
            // stock before the entry row itself goes.
            DBProductStorageArea.delete(context, productStorageArea);
        }
    }

}
