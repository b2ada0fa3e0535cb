/*
 * Static helpers for storage rows at StorageProvider.contentUri, each held as a Category object
 * and addressed by getRowId(). Reads return the first matching row or null, or a list of all
 * matches in cursor order. Deleting a storage first walks its storage areas (storageId equal to
 * its row id): each area is deleted through DBStorageArea, which removes the area's
 * StorageAreaProduct rows and their transactions, and then every product whose storagearea column
 * names that area is deleted through DBProduct. The storage row is removed last.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.Product;
import app.model.Category;
import app.model.Product2;
import ch.huber.storagemanager.provider.StorageProvider;

import java.util.ArrayList;
import java.util.List;

public class DBStorage {

    public static Uri insert(Context context, Category storage) {
        return context.getContentResolver().insert(StorageProvider.contentUri, storage.toContentValues());
    }

    public static int update(Context context, Category storage) {
        return context.getContentResolver().update(ContentUris.withAppendedId(StorageProvider.contentUri, storage.getRowId()), storage.toContentValues(), null, null);
    }

    public static Category querySingle(Context context, long id) {
        Category storage;

        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(StorageProvider.contentUri, id), null, null, null, null);
        cursor.moveToFirst();

        // moveToFirst on an empty result already leaves the cursor past the end, so a missing id
        // returns null.
        storage = (!cursor.isAfterLast()) ? new Category(cursor) : null;
        cursor.close();

        return storage;
    }

    public static Category querySingle(Context context, String where, String[] whereArgs, String order) {
        Category storage;

        Cursor cursor = context.getContentResolver().query(
                StorageProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        storage = (!cursor.isAfterLast()) ? new Category(cursor) : null;
        cursor.close();

        return storage;
    }

    /**
     * An empty result gives an empty list; callers such as deleteDependencies rely on the list,
     * not a null check.
     */
    public static List<Category> query(Context context, String where, String[] whereArgs, String order) {
        List<Category> storages = new ArrayList<>();
        Category storage;

        Cursor cursor = context.getContentResolver().query(
                StorageProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            storage = new Category(cursor);
            storages.add(storage);
            cursor.moveToNext();
        }
        cursor.close();

        return storages;
    }

    public static int delete(Context context, Category storage) {
        // Areas and products are removed first, so the storage row disappears only after nothing
        // filtered by its id remains to be cleaned up.
        deleteDependencies(context, storage);
        return delete(context, storage.getRowId());
    }

    private static int delete(Context context, long id) {
        Log.d("DB", "Storage deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(StorageProvider.contentUri, id), null, null);
    }

    private static void deleteDependencies(Context context, Category storage) {
        // Delete all StorageAreas which belong to this storage
        List<Product2> storageAreas = DBStorageArea.query(context, "storageId=?",
                new String[]{String.valueOf(storage.getRowId())}, null);
        for (Product2 storageArea : storageAreas) {
            // The area object keeps its row id after its row is deleted here, so the product
            // lookup that follows can still filter on storagearea by that id.
            DBStorageArea.delete(context, storageArea);
            // Delete all products which belong to this storage area
            List<Product> products = DBProduct.query(context, "storagearea=?",
                    new String[]{String.valueOf(storageArea.getRowId())}, null);
            // Products are deleted after their area, one at a time through DBProduct.delete.
            for (Product product : products) {
                DBProduct.delete(context, product);
            }
        }
    }

}
