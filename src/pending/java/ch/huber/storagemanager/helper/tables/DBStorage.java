package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.Storage;
import ch.huber.storagemanager.database.models.StorageArea;
import ch.huber.storagemanager.provider.StorageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for storage rows behind StorageProvider; the class holds no state.
 */
public class DBStorage {

    public static Uri insert(Context context, Storage storage) {
        return context.getContentResolver().insert(StorageProvider.CONTENT_URI_STORAGES, storage.getContentValues());
    }

    public static int update(Context context, Storage storage) {
        // The row is matched by getId() in the URI. A result of 0 means the storage is not stored.
        return context.getContentResolver().update(ContentUris.withAppendedId(StorageProvider.CONTENT_URI_STORAGES, storage.getId()), storage.getContentValues(), null, null);
    }

    public static Storage querySingle(Context context, long id) {
        Storage storage;

        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(StorageProvider.CONTENT_URI_STORAGES, id), null, null, null, null);
        cursor.moveToFirst();

        // The model is built before close(). Null means no storage has this id.
        storage = (!cursor.isAfterLast()) ? new Storage(cursor) : null;
        cursor.close();

        return storage;
    }

    public static Storage querySingle(Context context, String where, String[] whereArgs, String order) {
        Storage storage;

        Cursor cursor = context.getContentResolver().query(
                StorageProvider.CONTENT_URI_STORAGES, null, where, whereArgs, order);
        cursor.moveToFirst();

        // Only the first row in the given order is returned, or null when none matches.
        storage = (!cursor.isAfterLast()) ? new Storage(cursor) : null;
        cursor.close();

        return storage;
    }

    /**
     * Returns an empty list, never null, when nothing matches.
     */
    public static List<Storage> query(Context context, String where, String[] whereArgs, String order) {
        List<Storage> storages = new ArrayList<>();
        Storage storage;

        Cursor cursor = context.getContentResolver().query(
                StorageProvider.CONTENT_URI_STORAGES, null, where, whereArgs, order);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            storage = new Storage(cursor);
            storages.add(storage);
            cursor.moveToNext();
        }
        cursor.close();

        return storages;
    }

    public static int delete(Context context, Storage storage) {
        // Areas and products go before the storage row. The returned count is for the storage row
        // only.
        deleteDependencies(context, storage);
        return delete(context, storage.getId());
    }

    private static int delete(Context context, long id) {
        Log.d("DB", "Storage deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(StorageProvider.CONTENT_URI_STORAGES, id), null, null);
    }

    private static void deleteDependencies(Context context, Storage storage) {
        // Delete all StorageAreas which belong to this storage
        List<StorageArea> storageAreas = DBStorageArea.query(context, "storageId=?",
                new String[]{String.valueOf(storage.getId())}, null);
        // Each storage area delete cascades to its product storage areas, their transactions and
        // the stock of the affected products.
        for (StorageArea storageArea : storageAreas) {
            DBStorageArea.delete(context, storageArea);
        }
        // Delete all products which belong to this storage
        List<Product> products = DBProduct.query(context, "storagearea=?",
                new String[]{String.valueOf(storage.getId())}, null);
        // Products are deleted after the areas, one at a time through DBProduct.delete.
        for (Product product : products) {
            DBProduct.delete(context, product);
        }
    }

}
