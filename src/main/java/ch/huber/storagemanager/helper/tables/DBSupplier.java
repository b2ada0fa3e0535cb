/*
 * Static helpers for supplier rows at SupplierProvider.contentUri, converted to and from Supplier
 * and addressed by getRowId(). Reads return the first match or null, or a list of every match in
 * cursor order. Deleting a supplier cascades in two steps before the supplier row itself is
 * removed: every purchase order with this supplier is deleted through DBPurchaseOrder, taking its
 * lines, transactions and stock recalculation with it, and then the remaining transactions that
 * name this supplier are kept but detached from it.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.PurchaseOrder;
import app.model.Supplier;
import app.model.InventoryTransaction;
import app.dao.TransactionDao;
import ch.huber.storagemanager.provider.SupplierProvider;

import java.util.ArrayList;
import java.util.List;

public class DBSupplier {

    public static Uri insert(Context context, Supplier supplier) {
        return context.getContentResolver().insert(SupplierProvider.contentUri, supplier.toContentValues());
    }

    /**
     * The supplier is chosen only by the id appended to the URI; 0 is returned when no row has
     * that id.
     */
    public static int update(Context context, Supplier supplier) {
        return context.getContentResolver().update(ContentUris.withAppendedId(SupplierProvider.contentUri, supplier.getRowId()), supplier.toContentValues(), null, null);
    }

    public static Supplier querySingle(Context context, long id) {
        Supplier supplier;

        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(SupplierProvider.contentUri, id), null, null, null, null);
        cursor.moveToFirst();

        // An empty result puts the cursor after its last row at once, so a missing supplier yields
        // null.
        supplier = (!cursor.isAfterLast()) ? new Supplier(cursor) : null;
        cursor.close();

        return supplier;
    }

    public static Supplier querySingle(Context context, String where, String[] whereArgs, String order) {
        Supplier supplier;

        Cursor cursor = context.getContentResolver().query(
                SupplierProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        supplier = (!cursor.isAfterLast()) ? new Supplier(cursor) : null;
        cursor.close();

        return supplier;
    }

    /**
     * The selection and order pass straight to the provider; no matches give an empty list.
     */
    public static List<Supplier> query(Context context, String where, String[] whereArgs, String order) {
        List<Supplier> suppliers = new ArrayList<>();
        Supplier supplier;

        Cursor cursor = context.getContentResolver().query(
                SupplierProvider.contentUri, null, where, whereArgs, order);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            supplier = new Supplier(cursor);
            suppliers.add(supplier);
            cursor.moveToNext();
        }
        cursor.close();

        return suppliers;
    }

    public static int delete(Context context, Supplier supplier) {
        // Orders and transactions are dealt with first, so after both steps no order or
        // transaction still points at the removed supplier id.
        deleteDependencies(context, supplier);
        return delete(context, supplier.getRowId());
    }

    private static int delete(Context context, long id) {
        Log.d("DB", "Supplier deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(SupplierProvider.contentUri, id), null, null);
    }

    private static void deleteDependencies(Context context, Supplier supplier) {
        // Delete all purchaseOrders which belong to this supplier
        List<PurchaseOrder> purchaseOrders = DBPurchaseOrder.query(context, "supplier=?",
                new String[]{String.valueOf(supplier.getRowId())}, null);
        // Each order goes through DBPurchaseOrder.delete, which deletes its lines and order
        // transactions and recalculates the affected products' stock.
        for (PurchaseOrder purchaseOrder : purchaseOrders) {
            DBPurchaseOrder.delete(context, purchaseOrder);
        }

        // Set the supplier of all transactions of this supplier to 0 (no assigned supplier)
        List<InventoryTransaction> transactions = TransactionDao.queryList(context, "supplier=?",
                new String[]{String.valueOf(supplier.getRowId())}, null);
        // Transactions already deleted with the orders above no longer match, so only the
        // surviving ones are rewritten here; they are kept rather than deleted, and no stock
        // recalculation is run for them.
        for (InventoryTransaction transaction : transactions) {
            transaction.setSupplier(0L);
            TransactionDao.update(context, transaction);
        }


    }

}
