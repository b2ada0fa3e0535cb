/*
 * Static helpers that read and write product category rows through the app's content resolver at
 * ProductcategoryProvider.CONTENT_URI, converting each row to and from a TitledDescription. Single
 * lookups address a row either by appending its id to the URI or by a selection, and return the
 * first matching row or null; list queries walk the cursor from first to last row. Deleting a
 * category first deletes every product whose category column equals its row id, then the category
 * row itself.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import ch.huber.storagemanager.database.models.Product;
import app.model.TitledDescription;
import ch.huber.storagemanager.provider.ProductcategoryProvider;

import java.util.ArrayList;
import java.util.List;

public class DBProductCategory {

    /**
     * Returns the URI the provider assigns to the new row; that URI is not written back into
     * productCategory.
     */
    public static Uri insert(Context context, TitledDescription productCategory) {
        return context.getContentResolver().insert(ProductcategoryProvider.CONTENT_URI, productCategory.toContentValues());
    }

    /**
     * The row is chosen only by appending getRowId() to the URI, with no extra selection; the
     * result is the provider's count of updated rows, so 0 means no row had that id.
     */
    public static int update(Context context, TitledDescription productCategory) {
        return context.getContentResolver().update(ContentUris.withAppendedId(ProductcategoryProvider.CONTENT_URI, productCategory.getRowId()), productCategory.toContentValues(), null, null);
    }

    public static TitledDescription querySingle(Context context, long id) {
        TitledDescription product;

        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(ProductcategoryProvider.CONTENT_URI, id), null, null, null, null);
        cursor.moveToFirst();

        // moveToFirst on an empty result leaves the cursor past the end, so isAfterLast separates
        // a match from no match and yields null for the latter.
        product = (!cursor.isAfterLast()) ? new TitledDescription(cursor) : null;
        cursor.close();

        return product;
    }

    /**
     * When several rows match, only the first one under the given order is returned and the rest
     * are ignored.
     */
    public static TitledDescription querySingle(Context context, String where, String[] whereArgs, String order) {
        TitledDescription product;

        Cursor cursor = context.getContentResolver().query(
                ProductcategoryProvider.CONTENT_URI, null, where, whereArgs, order);
        cursor.moveToFirst();

        product = (!cursor.isAfterLast()) ? new TitledDescription(cursor) : null;
        cursor.close();

        return product;
    }

    public static List<TitledDescription> query(Context context, String where, String[] whereArgs, String order) {
        List<TitledDescription> productCategories = new ArrayList<>();
        TitledDescription productCategory;

        Cursor cursor = context.getContentResolver().query(
                ProductcategoryProvider.CONTENT_URI, null, where, whereArgs, order);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            productCategory = new TitledDescription(cursor);
            productCategories.add(productCategory);
            cursor.moveToNext();
        }
        cursor.close();

        return productCategories;
    }

    public static int delete(Context context, TitledDescription productCategory) {
        // Products are removed before the category row, so once both steps finish no product is
        // left whose category column points at the deleted id.
        deleteDependencies(context, productCategory);
        return delete(context, productCategory.getRowId());
    }

    private static int delete(Context context, long id) {
        Log.d("DB", "ProductCategory deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(ProductcategoryProvider.CONTENT_URI, id), null, null);
    }

    private static void deleteDependencies(Context context, TitledDescription productCategory) {
        // Delete all products which belong to this category
        List<Product> products = DBProduct.query(context, "category=?",
                new String[]{String.valueOf(productCategory.getRowId())}, null);
        // Products are deleted one at a time through DBProduct.delete rather than by one bulk
        // selection, so whatever per-product cleanup that method does runs for each of them.
        for (Product product : products) {
            DBProduct.delete(context, product);
        }
    }

}
