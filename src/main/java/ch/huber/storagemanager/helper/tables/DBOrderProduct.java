/*
 * Stores order product rows through the order product content provider and keeps product stock in
 * step when such a row is deleted. getContentValues feeds insert and update, and the
 * OrderProduct(Cursor) constructor turns query rows back into objects. Before an order product row
 * is removed, every inventory transaction whose orderproduct column equals its id is deleted, and
 * stock is recalculated for each transaction's product. DBOrder calls delete for each of an
 * order's lines, and DBProduct uses the product query to find orders that contain a product.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.OrderProduct;
import ch.huber.storagemanager.database.models.Product;
import app.model.InventoryTransaction;
import app.dao.TransactionDao;
import ch.huber.storagemanager.helper.product.ProductStockHelper;
import ch.huber.storagemanager.provider.OrderproductProvider;

import java.util.ArrayList;
import java.util.List;

public class DBOrderProduct {
    public static Uri insert(Context context, OrderProduct orderproduct){
        return context.getContentResolver().insert(OrderproductProvider.CONTENT_URI, orderproduct.getContentValues());
    }
    public static int update(Context context, OrderProduct orderproduct){
        // The URI carries the row id, so no selection is passed; the updated-row count comes back
        // from the provider.
        return context.getContentResolver().update(ContentUris.withAppendedId(OrderproductProvider.CONTENT_URI, orderproduct.getId()), orderproduct.getContentValues(), null, null);
    }
    public static OrderProduct querySingle(Context context, long _id){
        OrderProduct orderproduct = null;
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(OrderproductProvider.CONTENT_URI,_id), null, null, null, null);
        // If no row has that id, isAfterLast is true straight away and null is returned.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            orderproduct = new OrderProduct(cursor);
        }
        cursor.close();
        return orderproduct;
    }
    public static OrderProduct querySingle(Context context, String where, String[] selectionArgs, String sortOrder){
        OrderProduct orderproduct = null;
        Cursor cursor = context.getContentResolver().query(OrderproductProvider.CONTENT_URI, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            // Only the first matching row is converted; with several matches, sortOrder decides
            // which.
            orderproduct = new OrderProduct(cursor);
        }
        cursor.close();
        return orderproduct;
    }
    public static List<OrderProduct> query(Context context, String where, String[] selectionArgs, String sortOrder){
        List<OrderProduct> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(OrderproductProvider.CONTENT_URI, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        // Every row is added in cursor order; an empty result returns an empty list.
        while (!cursor.isAfterLast()) {
            OrderProduct orderproduct = new OrderProduct(cursor);
            list.add(orderproduct);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static int delete(Context context, OrderProduct orderproduct){
        // Transactions are removed before the line itself; the returned count is from the final
        // row delete only.
        deleteDependencies(context, orderproduct);
        return delete(context, orderproduct.getId());
    }
    private static int delete(Context context, long id){
        // Logged before the delete call, so the message appears even if no row matches.
        Log.d("DB", "OrderProduct deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(OrderproductProvider.CONTENT_URI, id), null, null);
    }

    private static void deleteDependencies(Context context, OrderProduct orderproduct){
        // Transactions are matched on the orderproduct column against this line's getId.
        List<InventoryTransaction> transactionList = TransactionDao.queryList(context, "orderproduct=?",
                new String[]{String.valueOf(orderproduct.getId())}, null);
        for (InventoryTransaction transaction :
                transactionList) {
            // The transaction is deleted before ProductStockHelper.calculate runs, and the product
            // is reloaded by id for each transaction; two transactions for the same product lead
            // to two recalculations, and a product id with no row is skipped.
            TransactionDao.delete(context, transaction);
            Product product = DBProduct.querySingle(context, transaction.getProduct());
            if (product != null) {
                ProductStockHelper.calculate(context, product);
            }
        }
    }

}
