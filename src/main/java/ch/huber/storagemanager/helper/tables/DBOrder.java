/*
 * Persists orders through the order content provider and removes an order together with what
 * depends on it. Deletion runs three passes before the order row goes. First, each order product
 * with a matching order_nr is deleted through DBOrderProduct. Next, remaining inventory
 * transactions with that order_nr are deleted, with the stock of their product recalculated. Last,
 * the first offer whose order_id equals the order's id is unlinked by setting its order id to 0.
 * DBCustomer and DBProduct drive this cascade when a customer or product is deleted.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.database.models.OrderProduct;
import ch.huber.storagemanager.database.models.Product;
import app.model.InventoryTransaction;
import app.dao.TransactionDao;
import ch.huber.storagemanager.helper.product.ProductStockHelper;
import ch.huber.storagemanager.provider.OrderProvider;

import java.util.ArrayList;
import java.util.List;

public class DBOrder {
    public static Uri insert(Context context, Order order){
        return context.getContentResolver().insert(OrderProvider.contentUri, order.getContentValues());
    }
    public static int update(Context context, Order order){
        // The order is addressed by getId appended to the content URI; returns how many rows the
        // provider changed.
        return context.getContentResolver().update(ContentUris.withAppendedId(OrderProvider.contentUri, order.getId()), order.getContentValues(), null, null);
    }
    public static Order querySingle(Context context, long _id){
        Order order = null;
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(OrderProvider.contentUri,_id), null, null, null, null);
        cursor.moveToFirst();
        // An id with no order gives an empty cursor, and null is returned.
        if (!cursor.isAfterLast()) {
            order = new Order(cursor);
        }
        cursor.close();
        return order;
    }
    public static Order querySingle(Context context, String where, String[] selectionArgs, String sortOrder){
        Order order = null;
        Cursor cursor = context.getContentResolver().query(OrderProvider.contentUri, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            order = new Order(cursor);
        }
        cursor.close();
        return order;
    }
    public static List<Order> query(Context context, String where, String[] selectionArgs, String sortOrder){
        List<Order> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(OrderProvider.contentUri, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        // Converts every row in cursor order; no match returns an empty list.
        while (!cursor.isAfterLast()) {
            Order order = new Order(cursor);
            list.add(order);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static int delete(Context context, Order order){
        // A null order returns -1 without touching the provider, a value distinct from the 0 the
        // resolver returns when no row matched.
        if (order != null) {
            deleteDependencies(context, order);
            return delete(context, order.getId());
        } else {
            return -1;
        }
    }
    private static int delete(Context context, long id){
        Log.d("DB", "Order deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(OrderProvider.contentUri, id), null, null);
    }

    private static void deleteDependencies(Context context, Order order){
        List<OrderProduct> orderproductList = DBOrderProduct.query(context,
                "order_nr=?", new String[]{String.valueOf(order.getId())}, null);
        for (OrderProduct orderProduct :
                orderproductList) {
            DBOrderProduct.delete(context, orderProduct);
        }

        List<InventoryTransaction> transactionList = TransactionDao.queryList(context, "order_nr=?",
                new String[]{String.valueOf(order.getId())}, null);
        for (InventoryTransaction transaction :
                transactionList) {
            // Stock is recalculated only after the transaction row is gone, once per transaction,
            // so a product with three such transactions on this order is recalculated three times;
            // a product id with no row is skipped.
            TransactionDao.delete(context, transaction);
            Product product = DBProduct.querySingle(context, transaction.getProduct());
            if (product != null){
                ProductStockHelper.calculate(context, product);
            }
        }

        // Only the first offer the provider returns for order_id is unlinked; it is updated, not
        // deleted, so the offer stays with order id 0.
        Offer offer = DBOffer.querySingle(context, "order_id=?", new String[]{String.valueOf(order.getId())}, null);
        if (offer != null){
            offer.setOrderId(0);
            DBOffer.update(context, offer);
        }
    }

}
