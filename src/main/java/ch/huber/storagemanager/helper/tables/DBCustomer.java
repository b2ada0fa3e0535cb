/*
 * Maps Customer objects to and from the customer content provider through the Context's
 * ContentResolver: toContentValues feeds insert and update, and each Cursor row builds a Customer
 * in the queries. Deleting a customer cascades. Every order whose customer column holds its row id
 * is deleted through DBOrder, which takes the order's own dependents with it. Any inventory
 * transaction still pointing at the customer is kept but has its customer reset to 0, and only
 * after that is the customer row removed.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.model.Customer;
import ch.huber.storagemanager.database.models.Order;
import app.model.InventoryTransaction;
import app.dao.TransactionDao;
import ch.huber.storagemanager.provider.CustomerProvider;

import java.util.ArrayList;
import java.util.List;

public class DBCustomer {
    public static Uri insert(Context context, Customer customer){
        return context.getContentResolver().insert(CustomerProvider.contentUri, customer.toContentValues());
    }

    public static int update(Context context, Customer customer){
        // Addresses the row by appending getRowId to the content URI and returns the count of rows
        // the provider updated.
        return context.getContentResolver().update(ContentUris.withAppendedId(CustomerProvider.contentUri, customer.getRowId()), customer.toContentValues(), null, null);
    }

    public static Customer querySingle(Context context, long _id){
        Customer customer = null;
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(CustomerProvider.contentUri,_id), null, null, null, null);
        // An empty cursor makes isAfterLast true, so an unknown id yields null.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            customer = new Customer(cursor);
        }
        cursor.close();
        return customer;
    }

    public static Customer querySingle(Context context, String where, String[] selectionArgs, String sortOrder){
        Customer customer = null;
        Cursor cursor = context.getContentResolver().query(CustomerProvider.contentUri, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        // Reads just the first match; sortOrder picks it when the where clause matches several
        // customers.
        if (!cursor.isAfterLast()) {
            customer = new Customer(cursor);
        }
        cursor.close();
        return customer;
    }
    public static List<Customer> query(Context context, String where, String[] selectionArgs, String sortOrder){
        List<Customer> customerList = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CustomerProvider.contentUri, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        // Collects every row in cursor order; no match gives an empty list, not null.
        while (!cursor.isAfterLast()) {
            Customer customer = new Customer(cursor);
            customerList.add(customer);
            cursor.moveToNext();
        }
        cursor.close();
        return customerList;
    }

    public static int delete(Context context, Customer customer){
        // Dependencies go first while the customer row still exists; the returned count comes from
        // the final row delete only.
        deleteDependencies(context, customer);
        return delete(context, customer.getRowId());
    }

    private static int delete(Context context, long id){
        // Logs before the resolver call, so the message appears even when no row has that id.
        Log.d("DB", "Customer deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(CustomerProvider.contentUri, id), null, null);
    }

    private static void deleteDependencies(Context context, Customer customer){
        // Orders are handled before transactions: DBOrder.delete already removes transactions
        // whose order_nr matches a deleted order, so the second query only sees the customer's
        // transactions left over.
        List<Order> orderList = DBOrder.query(context, "customer=?",
                new String[]{String.valueOf(customer.getRowId())}, null);
        for (Order order :
                orderList) {
            DBOrder.delete(context, order);
        }


        List<InventoryTransaction> transactionList = TransactionDao.queryList(context,"customer=?",
                new String[]{String.valueOf(customer.getRowId())}, null);
        for (InventoryTransaction transaction :
                transactionList) {
            // Transactions are kept rather than deleted; a transaction with customer 12 is written
            // back through TransactionDao.update with customer 0 and its other fields as loaded.
            transaction.setCustomer(0);
            TransactionDao.update(context, transaction);
        }
    }
}
