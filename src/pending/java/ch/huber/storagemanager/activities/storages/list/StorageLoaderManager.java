/*
 * Loads storages through a CursorLoader, optionally filtered by name through the "QUERY" Bundle
 * entry and always sorted by name without regard to case. The loaded cursor goes into a
 * StorageCursorAdapter created by the constructor. Each finished load or reset also reports the
 * item count to an optional listener.
 */
package ch.huber.storagemanager.activities.storages.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.StorageCursorAdapter;
import ch.huber.storagemanager.provider.StorageProvider;

public class StorageLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {
    private Context context;
    private StorageCursorAdapter adapter;
    private StorageLoaderManager.OnCallbackListener callback;

    public StorageLoaderManager(Context context) {
        this.context = context;
        this.adapter = new StorageCursorAdapter(context, null);
    }

    public StorageCursorAdapter getAdapter() {
        return adapter;
    }

    public void setOnCallbackListener(StorageLoaderManager.OnCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // With both values null the provider receives no selection, so every storage is listed.
        String where = null;
        String[] selectionArgs = null;

        if (args != null) {
            if (args.getString("QUERY") != null) {
                where = "name LIKE ?";
                // The text is wrapped in % for a substring match: "shelf" becomes "%shelf%". Any %
                // or _ typed by the user also acts as a LIKE wildcard.
                selectionArgs = new String[]{"%" + args.getString("QUERY") + "%"};
            }
        }
        return new CursorLoader(context, StorageProvider.CONTENT_URI_STORAGES, null, where, selectionArgs, "name COLLATE NOCASE ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor goes to the adapter first, then its row count goes to the listener, if one is
        // set.
        adapter.swapCursor(data);
        if (this.callback != null) {
            this.callback.onItemsLoaded(data.getCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the adapter's cursor on reset keeps it from using released data, and the
        // listener gets 0.
        adapter.swapCursor(null);
        if (this.callback != null) {
            this.callback.onItemsLoaded(0);
        }
    }

    public interface OnCallbackListener {
        void onItemsLoaded(int amountItems);
    }

}
