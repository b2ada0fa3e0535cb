/*
 * Supplies loader callbacks that query categories from the content provider, optionally filtered
 * by a search text and sorted by title ignoring case. Results go into one adapter created in the
 * constructor, and an optional listener is told the row count after every load or reset.
 */
package ch.huber.storagemanager.activities.productcategories.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.ProductCategoryCursorAdapter;
import ch.huber.storagemanager.provider.ProductcategoryProvider;

public class ProductCategoryLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface OnCallbackListener {
        void onItemsLoaded(int count);
    }

    private ProductCategoryCursorAdapter adapter;
    private Context context;
    private OnCallbackListener callback;

    public ProductCategoryLoaderManager(Context context){
        this.context = context;
        adapter = new ProductCategoryCursorAdapter(context, null);
    }

    public ProductCategoryCursorAdapter getAdapter() {
        return adapter;
    }

    public void setOnCallbackListener(OnCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        // With args {QUERY: "ab"} the pattern becomes "%ab%", matching rows whose title or
        // description contains "ab"; with no args or no QUERY, all categories load.
        if (args != null && args.getString("QUERY") != null) {
            // Search text is bound as an argument so quotes in it cannot break the query
            selection = "title LIKE ? OR description LIKE ?";
            String pattern = "%" + args.getString("QUERY") + "%";
            selectionArgs = new String[]{pattern, pattern};
        }
        return new CursorLoader(context, ProductcategoryProvider.CONTENT_URI_PRODUCTCATEGORIES, null, selection,
                selectionArgs, "title COLLATE NOCASE ASC");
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
        // The adapter is emptied and the listener hears 0 because the previous cursor is about to
        // become unavailable.
        adapter.swapCursor(null);
        if (callback != null) {
            callback.onItemsLoaded(0);
        }
    }
}
