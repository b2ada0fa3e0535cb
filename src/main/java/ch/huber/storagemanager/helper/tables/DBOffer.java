/*
 * Gives static insert, update, query and delete helpers for offers on top of the offer content
 * provider, converting with getContentValues on the way in and the Offer(Cursor) constructor on
 * the way out. An offer is addressed by getId appended to the content URI. Deleting an offer first
 * removes every offer product whose offer column equals the offer's id, then the offer row.
 * DBProduct deletes whole offers through this class, and DBOrder clears an offer's order link
 * through update.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.OfferProduct;
import ch.huber.storagemanager.provider.OfferProvider;

import java.util.ArrayList;
import java.util.List;

public class DBOffer {
    public static Uri insert(Context context, Offer offer){
        return context.getContentResolver().insert(OfferProvider.contentUri, offer.getContentValues());
    }
    public static int update(Context context, Offer offer){
        // The id in the URI selects the row, so where and selectionArgs stay null; returns the
        // updated-row count.
        return context.getContentResolver().update(ContentUris.withAppendedId(OfferProvider.contentUri, offer.getId()), offer.getContentValues(), null, null);
    }
    public static Offer querySingle(Context context, long _id){
        Offer offer = null;
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(OfferProvider.contentUri,_id), null, null, null, null);
        // No row for the id leaves the cursor empty and the method returns null.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            offer = new Offer(cursor);
        }
        cursor.close();
        return offer;
    }
    public static Offer querySingle(Context context, String where, String[] selectionArgs, String sortOrder){
        Offer offer = null;
        Cursor cursor = context.getContentResolver().query(OfferProvider.contentUri, null, where, selectionArgs, sortOrder);
        // Only the first row is turned into an Offer; DBOrder uses this to fetch the one offer it
        // unlinks from a deleted order.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            offer = new Offer(cursor);
        }
        cursor.close();
        return offer;
    }
    public static List<Offer> query(Context context, String where, String[] selectionArgs, String sortOrder){
        List<Offer> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(OfferProvider.contentUri, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        // Every row becomes one Offer in cursor order; an empty result returns an empty list.
        while (!cursor.isAfterLast()) {
            Offer offer = new Offer(cursor);
            list.add(offer);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static int delete(Context context, Offer offer){
        // Offer products are removed before the offer, so no row matched by offer=? is left
        // referring to the deleted id.
        deleteDependencies(context, offer);
        return delete(context, offer.getId());
    }
    private static int delete(Context context, long id){
        Log.d("DB", "Offer deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(OfferProvider.contentUri, id), null, null);
    }

    private static void deleteDependencies(Context context, Offer offer){
        // Each match is deleted through DBOfferProduct.delete rather than by one bulk delete, so
        // that class's own dependency step runs for every row.
        List<OfferProduct> offerProductList = DBOfferProduct.query(context,
                "offer=?", new String[]{String.valueOf(offer.getId())}, null);
        for (OfferProduct offerProduct :
                offerProductList) {
            DBOfferProduct.delete(context, offerProduct);
        }
    }

}
