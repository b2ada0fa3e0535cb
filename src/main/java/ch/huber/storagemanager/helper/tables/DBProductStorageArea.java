/*
 * Static helpers for rows of ProductStorageAreaProvider, mapped to StorageAreaProduct objects and
 * accessed through the content resolver. Lookups by id or by selection return the first matching
 * row or null, and query collects every match in cursor order. Deleting a row first deletes each
 * transaction whose productStorageArea column equals its row id, reloads that transaction's
 * product and recalculates its stock with ProductStockHelper, and only then removes the row.
 * DBStorageArea relies on this delete when it removes a storage area's linked rows.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.Product;
import app.model.StorageAreaProduct;
import app.model.InventoryTransaction;
import app.dao.TransactionDao;
import ch.huber.storagemanager.helper.product.ProductStockHelper;
import ch.huber.storagemanager.provider.ProductStorageAreaProvider;

import java.util.ArrayList;
import java.util.List;

public class DBProductStorageArea {

    public static Uri insert(Context context, StorageAreaProduct productStorageArea) {
        return context.getContentResolver().insert(ProductStorageAreaProvider.CONTENT_URI, productStorageArea.toContentValues());
    }

    /**
     * Only the row whose id is appended to the URI is updated; the return value is the number of
     * rows the provider changed, 0 if none had that id.
     */
    public static int update(Context context, StorageAreaProduct productStorageArea) {
        return context.getContentResolver().update(ContentUris.withAppendedId(ProductStorageAreaProvider.CONTENT_URI, productStorageArea.getRowId()), productStorageArea.toContentValues(), null, null);
    }

    public static StorageAreaProduct querySingle(Context context, long id) {
        StorageAreaProduct productStorageArea;

        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(ProductStorageAreaProvider.CONTENT_URI, id), null, null, null, null);
        cursor.moveToFirst();

        // An empty cursor is already after its last row once moveToFirst runs, which is how a
        // missing id turns into a null result.
        productStorageArea = (!cursor.isAfterLast()) ? new StorageAreaProduct(cursor) : null;
        cursor.close();

        return productStorageArea;
    }

    public static StorageAreaProduct querySingle(Context context, String where, String[] whereArgs, String order) {
        StorageAreaProduct productStorageArea;

        Cursor cursor = context.getContentResolver().query(
                ProductStorageAreaProvider.CONTENT_URI, null, where, whereArgs, order);
        cursor.moveToFirst();

        productStorageArea = (!cursor.isAfterLast()) ? new StorageAreaProduct(cursor) : null;
        cursor.close();

        return productStorageArea;
    }

    /**
     * where, whereArgs and order go to the provider unchanged; with no matches the loop body never
     * runs and an empty list, not null, is returned.
     */
    public static List<StorageAreaProduct> query(Context context, String where, String[] whereArgs, String order) {
        List<StorageAreaProduct> productStorageAreas = new ArrayList<>();
        StorageAreaProduct productStorageArea;

        Cursor cursor = context.getContentResolver().query(
                ProductStorageAreaProvider.CONTENT_URI, null, where, whereArgs, order);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            productStorageArea = new StorageAreaProduct(cursor);
            productStorageAreas.add(productStorageArea);
            cursor.moveToNext();
        }
        cursor.close();

        return productStorageAreas;
    }

    public static int delete(Context context, StorageAreaProduct productStorageArea) {
        // Transactions and stock are handled before the row is removed, so the row id used in
        // their selection is read while the object still describes an existing row.
        deleteDependencies(context, productStorageArea);
        return delete(context, productStorageArea.getRowId());
    }

    private static int delete(Context context, long id) {
        Log.d("DB", "StorageArea deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(ProductStorageAreaProvider.CONTENT_URI, id), null, null);
    }

    private static void deleteDependencies(Context context, StorageAreaProduct productStorageArea) {
        // Delete all transactions of this productStorageArea and recalculate the product stock
        List<InventoryTransaction> transactions = TransactionDao.queryList(context, "productStorageArea = ?",
                new String[]{String.valueOf(productStorageArea.getRowId())}, null);
        // Stock is recalculated after each single transaction delete, so a product with three
        // transactions here is recalculated three times, the last time after all three are gone.
        for (InventoryTransaction transaction : transactions) {
            TransactionDao.delete(context, transaction);
            // Get product and recalculate its stock
            Product product = DBProduct.querySingle(context, transaction.getProduct());
            // querySingle returns null when the product row no longer exists; such a transaction
            // is still deleted, just without a stock recalculation.
            if (product != null) {
                ProductStockHelper.calculate(context, product);
            }
        }
    }

}
