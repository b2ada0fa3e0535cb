/*
 * Loads the product rows of one offer from the offer-product content provider through a
 * CursorLoader, sorted by position ascending, and feeds each resulting cursor into an adapter that
 * this class creates and exposes through getAdapter. onCreateLoader builds the query from the
 * loader arguments, onLoadFinished swaps the new cursor in and onLoaderReset swaps it out. Both
 * report a row count to the optional listener, which is skipped while unset.
 */
package ch.huber.storagemanager.activities.offer.show;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.OfferproductCursorAdapter;
import ch.huber.storagemanager.provider.OfferproductProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * defines the loader
 */
public class OfferproductsLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {
    private Context context;
    private OfferproductCursorAdapter adapter;

    public OfferproductsLoaderManager(Context context) {
        this.context = context;
        adapter = new OfferproductCursorAdapter(context, null);
    }

    public OfferproductCursorAdapter getAdapter() {
        return adapter;
    }

    private OnCallbackListener callback;

    public interface OnCallbackListener {
        void onItemsLoaded(int count);
    }

    public void setOnCallbackListener(OnCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // init filters
        String whereSelection = "";
        List<String> selectionArgs = new ArrayList<>();
        // filter by offerId
        if(args != null) {
            // Bundle.getLong returns 0 for a missing key, so without a positive offerId no filter
            // is added and every offer product is loaded; offerId 7 gives selection "offer = ? "
            // with args ["7"].
            if (args.getLong("offerId") > 0) {
                selectionArgs.add(String.valueOf(args.getLong("offerId")));
                whereSelection += "offer = ? ";
            }
        }
        // set selection and args
        String selection = (whereSelection.isEmpty() ? null : whereSelection);
        // Empty filters become null so the CursorLoader runs the query without any selection
        // clause or arguments.
        String selectionArgs2[] = (selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]));
        return new CursorLoader(context, OfferproductProvider.CONTENT_URI_OFFERPRODUCTS, null, selection, selectionArgs2, "position ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the previous cursor, which suits a loader because the loader
        // closes its old cursors itself.
        adapter.swapCursor(data);
        if (callback != null) {
            callback.onItemsLoaded(data.getCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
        // A reset reports 0 so the listener can show an empty state, since the adapter no longer
        // holds rows.
        if (callback != null) {
            callback.onItemsLoaded(0);
        }
    }
}
