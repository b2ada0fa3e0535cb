/*
 * Reads and writes offer product rows through the offer product content provider: getContentValues
 * supplies the columns for insert and update, and the OfferProduct(Cursor) constructor rebuilds
 * objects from query results. Rows are addressed by getId appended to CONTENT_URI. DBOffer deletes
 * these rows when their offer is deleted, and DBProduct looks them up by product to find the
 * offers that contain a product.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.OfferProduct;
import ch.huber.storagemanager.provider.OfferproductProvider;

import java.util.ArrayList;
import java.util.List;

public class DBOfferProduct {
    public static Uri insert(Context context, OfferProduct offerproduct){
        return context.getContentResolver().insert(OfferproductProvider.CONTENT_URI, offerproduct.getContentValues());
    }
    public static int update(Context context, OfferProduct offerproduct){
        // Appending getId to CONTENT_URI selects exactly one row, so the where arguments are null;
        // the provider's changed-row count is returned.
        return context.getContentResolver().update(ContentUris.withAppendedId(OfferproductProvider.CONTENT_URI, offerproduct.getId()), offerproduct.getContentValues(), null, null);
    }
    public static OfferProduct querySingle(Context context, long _id){
        OfferProduct offerproduct = null;
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(OfferproductProvider.CONTENT_URI,_id), null, null, null, null);
        // With no row for the id, moveToFirst fails, isAfterLast is true and null is returned.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            offerproduct = new OfferProduct(cursor);
        }
        cursor.close();
        return offerproduct;
    }
    public static OfferProduct querySingle(Context context, String where, String[] selectionArgs, String sortOrder){
        OfferProduct offerproduct = null;
        Cursor cursor = context.getContentResolver().query(OfferproductProvider.CONTENT_URI, null, where, selectionArgs, sortOrder);
        // Reads only the first row; pass a sortOrder when more than one offer product can match.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            offerproduct = new OfferProduct(cursor);
        }
        cursor.close();
        return offerproduct;
    }
    public static List<OfferProduct> query(Context context, String where, String[] selectionArgs, String sortOrder){
        List<OfferProduct> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(OfferproductProvider.CONTENT_URI, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        // Each row is converted and added in cursor order; zero rows give an empty list.
        while (!cursor.isAfterLast()) {
            OfferProduct offerproduct = new OfferProduct(cursor);
            list.add(offerproduct);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static int delete(Context context, OfferProduct offerproduct){
        // The dependency step runs first, then the row is removed by getId; the returned number is
        // the row delete's count.
        deleteDependencies(context, offerproduct);
        return delete(context, offerproduct.getId());
    }
    private static int delete(Context context, long id){
        // The log line is written before the delete, whether or not a row with that id exists.
        Log.d("DB", "OfferProduct deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(OfferproductProvider.CONTENT_URI, id), null, null);
    }

    private static void deleteDependencies(Context context, OfferProduct offerproduct){

    }

}
