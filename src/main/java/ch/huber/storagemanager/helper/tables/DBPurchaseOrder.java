/*
 * Static helpers for purchase order rows at PurchaseorderProvider.contentUri, built from and
 * written back through PurchaseOrder's cursor constructor and getContentValues, with rows
 * addressed by getId(). Reads return the first matching row or null, or a list of all matches in
 * cursor order. Deleting an order runs a fixed sequence: its PurchaseOrderProduct lines are
 * deleted through DBPurchaseOrderProduct, then transactions still tagged with the order's number
 * are deleted with their products' stock recalculated, and last the order row itself. DBSupplier
 * calls delete for every order of a supplier it removes.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.PurchaseOrder;
import ch.huber.storagemanager.database.models.PurchaseOrderProduct;
import app.model.InventoryTransaction;
import app.dao.TransactionDao;
import ch.huber.storagemanager.helper.product.ProductStockHelper;
import ch.huber.storagemanager.provider.PurchaseorderProvider;

import java.util.ArrayList;
import java.util.List;

public class DBPurchaseOrder {

    public static Uri insert(Context context, PurchaseOrder purchaseOrder) {
        return context.getContentResolver().insert(PurchaseorderProvider.contentUri, purchaseOrder.getContentValues());
    }

    /**
     * The id comes from getId(), not a row-id getter as in the other table helpers; it is appended
     * to the URI and no selection is passed.
     */
    public static int update(Context context, PurchaseOrder purchaseOrder) {
        return context.getContentResolver().update(ContentUris.withAppendedId(PurchaseorderProvider.contentUri, purchaseOrder.getId()), purchaseOrder.getContentValues(), null, null);
    }

    public static PurchaseOrder querySingle(Context context, long id) {
        PurchaseOrder purchaseOrder;

        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(PurchaseorderProvider.contentUri, id), null, null, null, null);
        cursor.moveToFirst();

        // If the id matches nothing, the cursor is past the end right after moveToFirst and null
        // is returned.
        purchaseOrder = (!cursor.isAfterLast()) ? new PurchaseOrder(cursor) : null;
        cursor.close();

        return purchaseOrder;
    }

    public static PurchaseOrder querySingle(Context context, String where, String[] whereArgs, String order) {
        PurchaseOrder purchaseOrder;

        Cursor cursor = context.getContentResolver().query(
                PurchaseorderProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        purchaseOrder = (!cursor.isAfterLast()) ? new PurchaseOrder(cursor) : null;
        cursor.close();

        return purchaseOrder;
    }

    /**
     * An empty result yields an empty list; rows come back in the order the provider applies for
     * the given order argument.
     */
    public static List<PurchaseOrder> query(Context context, String where, String[] whereArgs, String order) {
        List<PurchaseOrder> purchaseOrders = new ArrayList<>();
        PurchaseOrder purchaseOrder;

        Cursor cursor = context.getContentResolver().query(
                PurchaseorderProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            purchaseOrder = new PurchaseOrder(cursor);
            purchaseOrders.add(purchaseOrder);
            cursor.moveToNext();
        }
        cursor.close();

        return purchaseOrders;
    }

    public static int delete(Context context, PurchaseOrder purchaseOrder) {
        // Lines and transactions are removed first, so no line item or transaction is left
        // referencing the order number once the order row is gone.
        deleteDependencies(context, purchaseOrder);
        return delete(context, purchaseOrder.getId());
    }

    private static int delete(Context context, long id) {
        Log.d("DB", "PurchaseOrder deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(PurchaseorderProvider.contentUri, id), null, null);
    }

    private static void deleteDependencies(Context context, PurchaseOrder purchaseOrder) {
        // Delete all PurchaseOrderProducts which belong to this purchaseOrder
        List<PurchaseOrderProduct> purchaseOrderProducts = DBPurchaseOrderProduct.query(
                context, "purchaseorder_nr=?",
                new String[]{String.valueOf(purchaseOrder.getId())}, null
        );
        // Each line is deleted through DBPurchaseOrderProduct.delete, which itself deletes the
        // transactions pointing at that line and recalculates the affected products' stock.
        for (PurchaseOrderProduct purchaseOrderProduct : purchaseOrderProducts) {
            DBPurchaseOrderProduct.delete(context, purchaseOrderProduct);
        }

        // Delete all transactions of this purchaseOrder and recalculate the product stock
        List<InventoryTransaction> transactions = TransactionDao.queryList(context, "purchaseorder_nr=?",
                new String[]{String.valueOf(purchaseOrder.getId())}, null);
        // Transactions already removed with their line items in the loop above no longer match
        // here, so this step only finds those still carrying this purchaseorder_nr and none is
        // deleted twice.
        for (InventoryTransaction transaction : transactions) {
            TransactionDao.delete(context, transaction);
            // Get product and recalculate its stock
            Product product = DBProduct.querySingle(context, transaction.getProduct());
            // A missing product leaves querySingle returning null; the transaction is deleted
            // anyway and no stock is recalculated for it.
            if (product != null) {
                ProductStockHelper.calculate(context, product);
            }
        }

    }

}
