/*
 * Static helpers for purchase order line rows at PurchaseorderproductProvider.contentUri,
 * converted to and from PurchaseOrderProduct and addressed by getId(). Reads by id or by selection
 * return the first match or null, while query returns every match in cursor order. Deleting a line
 * first deletes each transaction whose purchaseorderproduct column equals the line's id and
 * recalculates the stock of that transaction's product, then deletes the line row. DBPurchaseOrder
 * calls delete for every line of an order it removes, which makes this the first stage of that
 * cascade.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.PurchaseOrderProduct;
import app.model.InventoryTransaction;
import app.dao.TransactionDao;
import ch.huber.storagemanager.helper.product.ProductStockHelper;
import ch.huber.storagemanager.provider.PurchaseorderproductProvider;

import java.util.ArrayList;
import java.util.List;

public class DBPurchaseOrderProduct {

    public static Uri insert(Context context, PurchaseOrderProduct purchaseOrderProduct) {
        return context.getContentResolver().insert(PurchaseorderproductProvider.contentUri, purchaseOrderProduct.getContentValues());
    }

    /**
     * Updates only the row with the appended getId(); the returned count is 0 when no such row
     * exists.
     */
    public static int update(Context context, PurchaseOrderProduct purchaseOrderProduct) {
        return context.getContentResolver().update(ContentUris.withAppendedId(PurchaseorderproductProvider.contentUri, purchaseOrderProduct.getId()), purchaseOrderProduct.getContentValues(), null, null);
    }

    public static PurchaseOrderProduct querySingle(Context context, long id) {
        PurchaseOrderProduct purchaseOrderProduct;

        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(PurchaseorderproductProvider.contentUri, id), null, null, null, null);
        cursor.moveToFirst();

        // An empty result leaves the cursor after the last row immediately, so isAfterLast gives
        // null for a missing id.
        purchaseOrderProduct = (!cursor.isAfterLast()) ? new PurchaseOrderProduct(cursor) : null;
        cursor.close();

        return purchaseOrderProduct;
    }

    /**
     * When the selection matches more than one line, only the first under the given order is
     * returned.
     */
    public static PurchaseOrderProduct querySingle(Context context, String where, String[] whereArgs, String order) {
        PurchaseOrderProduct purchaseOrderProduct;

        Cursor cursor = context.getContentResolver().query(
                PurchaseorderproductProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        purchaseOrderProduct = (!cursor.isAfterLast()) ? new PurchaseOrderProduct(cursor) : null;
        cursor.close();

        return purchaseOrderProduct;
    }

    /**
     * Every row of the cursor becomes one PurchaseOrderProduct; no match gives an empty list
     * rather than null.
     */
    public static List<PurchaseOrderProduct> query(Context context, String where, String[] whereArgs, String order) {
        List<PurchaseOrderProduct> purchaseOrderProducts = new ArrayList<>();
        PurchaseOrderProduct purchaseOrderProduct;

        Cursor cursor = context.getContentResolver().query(
                PurchaseorderproductProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            purchaseOrderProduct = new PurchaseOrderProduct(cursor);
            purchaseOrderProducts.add(purchaseOrderProduct);
            cursor.moveToNext();
        }
        cursor.close();

        return purchaseOrderProducts;
    }

    public static int delete(Context context, PurchaseOrderProduct purchaseOrderProduct) {
        // Transactions go first, so none is left pointing at the line's id after the line row is
        // removed.
        deleteDependencies(context, purchaseOrderProduct);
        return delete(context, purchaseOrderProduct.getId());
    }

    private static int delete(Context context, long id) {
        Log.d("DB", "PurchaseOrderProduct deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(PurchaseorderproductProvider.contentUri, id), null, null);
    }

    private static void deleteDependencies(Context context, PurchaseOrderProduct purchaseOrderProduct) {
        // Delete all transactions of this purchaseOrderProduct and recalculate the product stock
        List<InventoryTransaction> transactions = TransactionDao.queryList(context, "purchaseorderproduct=?",
                new String[]{String.valueOf(purchaseOrderProduct.getId())}, null);
        // Each transaction is deleted and its product recalculated right away, so a product
        // appearing in several transactions is recalculated once per transaction, the last time
        // after all of them are gone.
        for (InventoryTransaction transaction : transactions) {
            TransactionDao.delete(context, transaction);
            // Get product and recalculate its stock
            Product product = DBProduct.querySingle(context, transaction.getProduct());
            // A transaction whose product row no longer exists is still deleted, but no stock
            // recalculation happens for it.
            if (product != null) {
                ProductStockHelper.calculate(context, product);
            }
        }
    }

}
