/*
 * Loads the line items of one purchase order through a CursorLoader on the purchase-order-product
 * provider and hands each result cursor to a list adapter it owns. The caller passes the order id
 * in the loader arguments, and an optional callback receives the row count after each load or
 * reset.
 */
package ch.huber.storagemanager.activities.purchaseorder.show;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.PurchaseorderproductCursorAdapter;
import ch.huber.storagemanager.provider.PurchaseorderproductProvider;

public class PurchaseOrderProductsLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    private Context context;
    private PurchaseorderproductCursorAdapter adapter;
    private OnCallbackListener callback;


    public interface OnCallbackListener {
        void onItemsLoaded(int size);
    }


    public PurchaseOrderProductsLoaderManager(Context context) {
        this.context = context;
        // The adapter starts with no cursor until the first load finishes.
        adapter = new PurchaseorderproductCursorAdapter(context, null);
    }

    public PurchaseorderproductCursorAdapter getAdapter() {
        return adapter;
    }

    public void setOnCallbackListener(OnCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String selection = null;
        // Missing arguments or an id of 0 or less leave the selection null, which loads items of
        // every order; id 7 gives purchaseorder_nr=7.
        if (args != null && args.getLong("purchaseOrderId") > 0) {
            selection = "purchaseorder_nr=" + args.getLong("purchaseOrderId");
        }

        return new CursorLoader(context, PurchaseorderproductProvider.CONTENT_URI_PURCHASEORDERPRODUCTS, null, selection, null, "position ASC");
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
        // Detaches the cursor from the adapter and reports an empty list to the callback.
        adapter.swapCursor(null);
        if (callback != null) {
            callback.onItemsLoaded(0);
        }
    }
}
