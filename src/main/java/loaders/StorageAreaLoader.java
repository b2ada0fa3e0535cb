/*
 * Loads storage areas from StorageAreaProvider into a StorageAreaAdapter it owns, and reports the
 * row count to an optional listener. Register it as LoaderManager callbacks and show getAdapter()
 * in the list. onCreateLoader turns the optional "QUERY" and "STORAGE_ID" args into one selection
 * joined by AND. onLoadFinished swaps the new cursor into the adapter, and onLoaderReset swaps it
 * out and reports 0.
 */
package loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.ui.adapter.StorageAreaAdapter;
import ch.huber.storagemanager.provider.StorageAreaProvider;

import java.util.ArrayList;
import java.util.List;

public class StorageAreaLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private Context context;
    private StorageAreaAdapter adapter;
    private LoaderCountListener callback;

    public StorageAreaLoader(Context context) {
        this.context = context;
        // The adapter starts without a cursor and stays empty until the first onLoadFinished.
        this.adapter = new StorageAreaAdapter(context, null);
    }

    public StorageAreaAdapter getAdapter() {
        return adapter;
    }

    /**
     * May stay unset; the callbacks then skip the count.
     */
    public void setCountListener(LoaderCountListener callback) {
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String where = "";
        List<String> whereArgs = new ArrayList<>();

        if (args != null) {
            if (args.getString("QUERY") != null) {
                //Filter some Columns for a given String Query
                whereArgs.add("%" + args.getString("QUERY") + "%");
                // One argument per placeholder, bound in order: "QUERY" "ab" with STORAGE_ID 5
                // gives args %ab%, %ab%, %ab%, 5.
                whereArgs.add("%" + args.getString("QUERY") + "%");
                whereArgs.add("%" + args.getString("QUERY") + "%");
                where += " ( name LIKE ? OR nr LIKE ? OR barcode LIKE ? ) ";
            }
            // getLong yields 0 for a missing key, so 0 means no storage filter.
            if (args.getLong("STORAGE_ID") != 0) {
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "storageId = ? ";
                whereArgs.add(String.valueOf(args.getLong("STORAGE_ID")));
            }

            //The sort position is read but not applied; items are always sorted by name
            args.getInt("SORT_POSITION", 0);
        }

        //If there is no WHERE String, DELETE the Where Clause --> Show All Items
        if (where.isEmpty()) where = null;
        //If there are no Arguments, delete the Arguments --> Show All Items
        String[] selectionArgs = whereArgs.isEmpty() ? null : whereArgs.toArray(new String[whereArgs.size()]);
            // A null selection and null args load every storage area.
            return new CursorLoader(context, StorageAreaProvider.contentUri, null, where, selectionArgs, "name COLLATE NOCASE ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        if (this.callback != null) {
            this.callback.onCountChanged(cursor.getCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the old cursor from the adapter before the loader closes it.
        adapter.swapCursor(null);
        if (this.callback != null) {
            this.callback.onCountChanged(0);
        }
    }

    public interface LoaderCountListener {
        void onCountChanged(int amountItems);
    }
}
