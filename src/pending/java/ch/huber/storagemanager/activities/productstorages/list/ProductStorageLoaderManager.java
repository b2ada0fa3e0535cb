/*
 * Supplies loader callbacks that load product-to-storage-area rows from the content provider,
 * optionally narrowed to one product and/or one storage area, sorted by storage area id. The
 * loaded cursor replaces the adapter's data and an optional listener gets the row count after each
 * load or reset.
 */
package ch.huber.storagemanager.activities.productstorages.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.ProductStorageCursorAdapter;
import ch.huber.storagemanager.provider.ProductStorageAreaProvider;

import java.util.ArrayList;
import java.util.List;

public class ProductStorageLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface OnCallbackListener {
        void onItemsLoaded(int count);
    }

    private ProductStorageCursorAdapter adapter;
    private Context context;
    private OnCallbackListener callback;

    public ProductStorageLoaderManager(Context context){
        this.context = context;
        adapter = new ProductStorageCursorAdapter(context, null);
    }

    public ProductStorageCursorAdapter getAdapter() {
        return adapter;
    }

    public void setOnCallbackListener(OnCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = "";
        List<String> selectionArgs = new ArrayList<>();
        if (args != null) {
            args.getString("QUERY");
            // A PRODUCT_ID of -1 means no product filter; any other value, including 0 when the
            // key is absent, adds a productId condition.
            if (args.getLong("PRODUCT_ID") != -1) {
                selection += "productId = ? ";
                selectionArgs.add(String.valueOf(args.getLong("PRODUCT_ID")));
            }
            // A STORAGE_AREA_ID of 0, also the value for a missing key, means no storage-area
            // filter; for example PRODUCT_ID 5 and STORAGE_AREA_ID 3 give "productId = ?  AND
            // storageAreaId = ? " with args ["5","3"].
            if (args.getLong("STORAGE_AREA_ID") != 0) {
                if (selection.isEmpty() == false) {
                    selection += " AND ";
                }
                selection += "storageAreaId = ? ";
                selectionArgs.add(String.valueOf(args.getLong("STORAGE_AREA_ID")));
            }
            args.getInt("SORT_POSITION", 0);
        }
        String where = null;
        String[] argsArray = null;

        // An empty selection or argument list is passed as null, so the loader applies no filter
        // and returns all rows.
        if (selection.isEmpty() == false) {
            where = selection;
        }
        if (selectionArgs.isEmpty() == false) {
            argsArray = selectionArgs.toArray(new String[selectionArgs.size()]);
        }
        return new CursorLoader(context, ProductStorageAreaProvider.CONTENT_URI_PRODUCTSTORAGEAREAS, null, where,
                argsArray, "storageAreaId COLLATE NOCASE ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        if (callback != null) {
            callback.onItemsLoaded(data.getCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
        if (callback != null) {
            callback.onItemsLoaded(0);
        }
    }
}
