/*
 * Stores products through the product content provider and deletes a product with everything that
 * refers to it. The public delete runs three steps in a fixed order: dependent rows, then picture
 * files, then the product row itself. The dependent step deletes whole offers, orders and purchase
 * orders that contain the product, then the product's inventory transactions and storage-area
 * links. Each goes through the matching helper class so that class's own cascade runs.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.OfferProduct;
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.database.models.OrderProduct;
import ch.huber.storagemanager.database.models.Product;
import app.model.StorageAreaProduct;
import ch.huber.storagemanager.database.models.PurchaseOrder;
import ch.huber.storagemanager.database.models.PurchaseOrderProduct;
import app.model.InventoryTransaction;
import app.dao.TransactionDao;
import ch.huber.storagemanager.provider.ProductProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBProduct {
    public static Uri insert(Context context, Product product){
        return context.getContentResolver().insert(ProductProvider.contentUri, product.getContentValues());
    }

    public static int update(Context context, Product product){
        // Addresses the product by getId appended to the content URI and returns the number of
        // rows updated.
        return context.getContentResolver().update(ContentUris.withAppendedId(ProductProvider.contentUri, product.getId()), product.getContentValues(), null, null);
    }

    public static Product querySingle(Context context, long _id){
        Product product = null;
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(ProductProvider.contentUri,_id), null, null, null, null);
        // Returns null when the id has no row, since an empty cursor reports isAfterLast right
        // after moveToFirst.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            product = new Product(cursor);
        }
        cursor.close();
        return product;
    }
    public static Product querySingle(Context context, String where, String[] selectionArgs, String sortOrder){
        Product product = null;
        Cursor cursor = context.getContentResolver().query(ProductProvider.contentUri, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        // Reads only the first match; sortOrder picks it when several products match.
        if (!cursor.isAfterLast()) {
            product = new Product(cursor);
        }
        cursor.close();
        return product;
    }
    public static List<Product> query(Context context, String where, String[] selectionArgs, String sortOrder){
        List<Product> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ProductProvider.contentUri, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        // Every row becomes a Product in cursor order; no match gives an empty list.
        while (!cursor.isAfterLast()) {
            Product product = new Product(cursor);
            list.add(product);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static int delete(Context context, Product product){
        // Rows first, then files, then the product row; the pictures are found through the product
        // object passed in, which stays in memory after its rows are gone.
        deleteDependencies(context, product);
        deleteFileDependencies(context, product);
        return delete(context, product.getId());
    }
    private static int delete(Context context, long id){
        Log.d("DB", "Product deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(ProductProvider.contentUri, id), null, null);
    }
    private static void deleteDependencies(Context context, Product product){
        // Each offer line for the product leads to deleting the whole offer, including lines for
        // other products.
        List<OfferProduct> offerProductList = DBOfferProduct.query(context, "product=?",
                new String[]{String.valueOf(product.getId())}, null);
        for (OfferProduct offerProduct :
                offerProductList) {
            // The offer is reloaded for each line, so repeats are skipped: product 7 on two lines
            // of offer 3 gives two list entries; the first deletes offer 3 with both lines, and
            // the second finds no offer 3 and skips it.
            Offer offer = DBOffer.querySingle(context, offerProduct.getOffer());
            if (offer != null){
                DBOffer.delete(context, offer);
            }
        }

        List<OrderProduct> orderProductList = DBOrderProduct.query(context, "product=?",
                new String[]{String.valueOf(product.getId())}, null);
        for (OrderProduct orderProduct :
                orderProductList) {
            // Each order holding the product is deleted whole through DBOrder. That pass
            // recalculates stock for the products involved, this one included, because its row is
            // only deleted at the end.
            Order order = DBOrder.querySingle(context, orderProduct.getOrder());
            if (order != null){
                DBOrder.delete(context, order);
            }
        }

        List<PurchaseOrderProduct> purchaseOrderProductList = DBPurchaseOrderProduct.query(context, "product=?",
                new String[]{String.valueOf(product.getId())}, null);
        for (PurchaseOrderProduct purchaseOrderProduct :
                purchaseOrderProductList) {
            // The purchase order is looked up by the id stored on the line, and a null result is
            // skipped, as when an earlier iteration already removed it.
            PurchaseOrder purchaseOrder = DBPurchaseOrder.querySingle(context, purchaseOrderProduct.getPurchaseorder());
            if (purchaseOrder != null){
                DBPurchaseOrder.delete(context, purchaseOrder);
            }

        }

        List<InventoryTransaction> transactionList = TransactionDao.queryList(context, "product=?",
                new String[]{String.valueOf(product.getId())}, null);
        for (InventoryTransaction transaction :
                transactionList) {
            // These transactions are deleted without a stock recalculation, because the product
            // row they refer to is removed at the end of this delete.
            TransactionDao.delete(context, transaction);
        }

        // Storage-area links are matched on the productId column, not on product as in the queries
        // above.
        List<StorageAreaProduct> productStorageAreaList = DBProductStorageArea.query(context, "productId=?",
                new String[]{String.valueOf(product.getId())}, null);
        for (StorageAreaProduct productStorageArea :
                productStorageAreaList) {
            DBProductStorageArea.delete(context, productStorageArea);
        }
    }
    private static void deleteFileDependencies(Context context, Product product){
        File large = product.getPictureLarge(context);
        // When getPictureLarge returns null there is nothing to remove. The result of File.delete
        // is not checked, so a file that cannot be deleted does not stop the row delete.
        if (large != null){
            large.delete();
        }
        File thumb = product.getPictureThumb(context);
        // The thumbnail is handled the same way, separately from the large picture, so either can
        // be absent.
        if (thumb != null){
            thumb.delete();
        }
    }
}
